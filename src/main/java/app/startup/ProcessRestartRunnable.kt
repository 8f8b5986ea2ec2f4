package app.startup

import android.content.Context
import com.jakewharton.processphoenix.ProcessPhoenix

/**
 * Runnable wrapper so ProcessPhoenix.triggerRebirth can be scheduled; it uses the context captured at
 * construction.
 */
class ProcessRestartRunnable(val context: Context) : Runnable {
    override fun run() {
        ProcessPhoenix.triggerRebirth(context)
    }
}

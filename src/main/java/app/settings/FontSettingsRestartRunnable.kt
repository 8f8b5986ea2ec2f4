package app.settings

import com.jakewharton.processphoenix.ProcessPhoenix
import com.teldevio.similarapps.settings.FontSettingsActivity

class FontSettingsRestartRunnable(val activity:FontSettingsActivity) : Runnable {
    /**
     * Runnable wrapper so ProcessPhoenix.triggerRebirth can be scheduled with the captured activity.
     */
    override fun run() {
        ProcessPhoenix.triggerRebirth(activity)
    }

}

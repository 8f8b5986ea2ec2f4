/*
 * Smooth-scrolls a RecyclerView back to position 0. Any exception is logged through Logger instead
 * of propagating.
 */
package app.base

import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import app.images.Logger

class ResetRecyclerScrollRunnable(private val recyclerView: RecyclerView) : Runnable {
    override fun run() {
        try {
            recyclerView.let {
                // Returns without scrolling while layout is suppressed.
                if (it.isLayoutSuppressed) return
                val layoutManager = it.layoutManager
                // With no layout manager, the runnable only logs an error and skips the scroll,
                // because smoothScrollToPosition needs a layout manager to work.
                if (layoutManager == null) {
                    Log.e(
                        "RecyclerView",
                        "Cannot smooth scroll without a LayoutManager set. Call setLayoutManager with a non-null argument."
                    )
                } else {
                    it.smoothScrollToPosition(0)
                }
            }
        } catch (ex: Throwable) {
            Logger.logException("resetScroll RecyclerView failed", ex)
        }
    }
}

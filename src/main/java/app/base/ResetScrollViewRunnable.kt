/*
 * Scrolls a ScrollView to its top with fullScroll(FOCUS_UP) and logs any failure instead of
 * throwing.
 */
package app.base

import android.view.View
import android.widget.ScrollView
import app.images.Logger

class ResetScrollViewRunnable(private val scrollView: ScrollView) : Runnable {
    override fun run() {
        try {
            scrollView.fullScroll(View.FOCUS_UP)
        } catch (ex: Throwable) {
            Logger.logException("resetScroll ScrollView failed", ex)
        }
    }
}

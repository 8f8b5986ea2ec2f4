/*
 * Sends log lines to android.util.Log under one tag at info, warning and error levels, and shows
 * long toasts. Several methods return the message they logged or showed, so a caller can log and
 * reuse the text in one expression. Every toast method ends in toastText, which shows the text at
 * once.
 */
package app.images

import android.content.Context
import android.util.Log
import android.widget.Toast

/**
 * The app's log and toast helper.
 */
object Logger {
    /**
     * Tests read this tag's entries through ShadowLog, so changing it changes what they see.
     */
    private const val TAG = "SimilarApps"

    fun log(msg: String?) {
        // A null message is logged as empty text.
        Log.i(TAG, msg ?: "")
    }

    fun logWarning(msg: String?, t: Throwable? = null) {
        Log.w(TAG, msg, t)
    }

    fun logError(msg: String?, t: Throwable?) {
        Log.e(TAG, msg, t)
    }

    fun logException(msg: String?, t: Throwable?) = logError(msg, t)

    /**
     * Logs the message, and returns it so callers can pass it on.
     */
    fun error(msg: String, t: Throwable? = null): String {
        logError(msg, t)
        return msg
    }

    fun getString(context: Context, resId: Int): String = context.getString(resId)

    fun create(context: Context, resId: Int): Toast = Toast.makeText(context, resId, Toast.LENGTH_LONG)

    fun show(toast: Toast) = toast.show()

    fun toastText(context: Context, msg: String): String {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
        return msg
    }

    fun toast(context: Context, msg: String): String = toastText(context, msg)

    /**
     * Shows the string resource and returns its text.
     */
    fun toast(context: Context, resId: Int): String = toastText(context, context.getString(resId))

    fun toastRes(context: Context, resId: Int): String = toast(context, resId)

    fun showToast(context: Context, resId: Int): String = toast(context, resId)
}

/*
 * Callback that reports only whether an operation succeeded, with no result value.
 */
package app.base

interface StatusCallback {
    fun onStatus(success: Boolean)
}

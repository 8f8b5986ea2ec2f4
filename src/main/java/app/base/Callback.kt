package app.base

/**
 * Delivers a success flag with one result; failure can pass null.
 */
interface Callback<in T> {
    fun onResult(success: Boolean, result: T?)
}

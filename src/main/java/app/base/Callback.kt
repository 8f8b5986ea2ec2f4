package app.base

/**
 * Delivers a success flag with one result. With a nullable T, failure can pass null.
 */
interface Callback<T> {
    fun onResult(success: Boolean, result: T)
}

package app.base

/**
 * Delivers a success flag and two results in one call.
 */
interface DualCallback<T, S> {
    fun onResultPair(success: Boolean, t: T, s: S)
}

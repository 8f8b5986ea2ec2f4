package app.base

/**
 * Delivers a success flag and two results in one call; failure can pass nulls.
 */
interface DualCallback<in T, in S> {
    fun onResultPair(success: Boolean, t: T?, s: S?)
}

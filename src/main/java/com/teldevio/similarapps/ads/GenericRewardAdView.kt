/*
 * Reward ad contract: readiness check, show and destroy, with RewardResult callbacks for
 * completion and close.
 */
package com.teldevio.similarapps.ads

interface GenericRewardAdView {
    fun isReady(): Boolean
    fun show()
    fun onDestroy()

    interface RewardResult {
        fun onShowComplete()
        fun onClosed()
    }
}

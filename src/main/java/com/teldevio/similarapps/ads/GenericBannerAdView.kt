/*
 * Contract for a banner ad whose only required operation is onDestroy.
 */
package com.teldevio.similarapps.ads

interface GenericBannerAdView {
    fun onDestroy()
}

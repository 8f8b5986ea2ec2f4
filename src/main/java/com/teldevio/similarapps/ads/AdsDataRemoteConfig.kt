/*
 * Mutable, all-nullable holder for ad settings: a version and a map of keyed placements, each
 * listing provider, type and id entries.
 */
package com.teldevio.similarapps.ads

data class AdsDataRemoteConfig(
    var version: String? = null,
    var data: Map<String, AdPlacementId>? = null) {

    data class AdPlacementId(
        var items : MutableList<AdData>? = null) {

        data class AdData(
            var provider: String? = null,
            var type: String? = null,
            var id: String? = null
        )
    }
}

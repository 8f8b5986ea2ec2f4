/*
 * Describes the JSON of a package dataset for Gson: a version string plus a data block with
 * investor records, app records and a list of top app strings. Gson matches each SerializedName
 * key, so changing a key string breaks parsing while renaming a property does not.
 */
package com.teldevio.similarapps.data.packageinfo

import com.google.gson.annotations.SerializedName
import java.util.LinkedHashMap

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor that Gson can call,
 * and keys missing from the JSON leave properties null.
 */
data class PackageDataModel(

    @SerializedName("version") var version: String? = null,
    @SerializedName("data") var data: Data? = null

) {

    /**
     * LinkedHashMap keeps entries in the order their keys appear in the JSON object.
     */
    data class Data(

        @SerializedName("investors") var investors: LinkedHashMap<String, InvestorData>? = null,
        @SerializedName("packages") var packages: LinkedHashMap<String, AppInfo>? = null,
        @SerializedName("top_apps") var topApps: TopApps? = null

    ) {

        data class TopApps(@SerializedName("app_list") var appList: List<String>? = null)
        data class InvestorData(

            @SerializedName("id") var id: String? = null,
            @SerializedName("name") var name: String? = null,
            @SerializedName("country") var country: String? = null,
            @SerializedName("url") var url: String? = null,
            @SerializedName("cc") var cc: String? = null

        )

    }

    /**
     * The property packageName reads the JSON key package, a reserved word in Kotlin.
     */
    data class AppInfo(

        @SerializedName("name") var name: String? = null,
        @SerializedName("package") var packageName: String? = null,
        @SerializedName("shortDesc") var shortDesc: String? = null,
        @SerializedName("otherUrl") var otherUrl: String? = null,
        @SerializedName("icon") var icon: String? = null,
        @SerializedName("playStoreUrl") var playStoreUrl: String? = null,
        @SerializedName("parentCompany") var parentCompany: String? = null,
        @SerializedName("headQuarters") var headQuarters: String? = null,
        @SerializedName("hqCc") var hqCc: String? = null,
        @SerializedName("investors") var investors: List<String>? = null,
        @SerializedName("id") var id: String? = null,
        @SerializedName("tag") var tag: String? = null,
        @SerializedName("alternatives") var alternatives: List<String>? = null

    )

}

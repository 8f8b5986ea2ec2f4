package com.teldevio.similarapps.data.packageinfo

import java.util.LinkedHashMap

/**
 * Every property defaults to null, so any absent key stays null; callers must null-check each
 * level, from data down.
 */
data class PackageDataModel(

    @a.f.d.r.b("version") var version: String? = null,
    @a.f.d.r.b("data") var data: Data? = null

) {

    /**
     * LinkedHashMap keeps insertion order, so iterating investors or packages follows entry order,
     * not hash order.
     */
    data class Data(

        @a.f.d.r.b("investors") var investors: LinkedHashMap<String, InvestorData>? = null,
        @a.f.d.r.b("packages") var packages: LinkedHashMap<String, AppInfo>? = null,
        @a.f.d.r.b("top_apps") var topApps: TopApps? = null

    ) {

        data class TopApps(@a.f.d.r.b("app_list") var appList: List<String>? = null)
        data class InvestorData(

            @a.f.d.r.b("id") var id: String? = null,
            @a.f.d.r.b("name") var name: String? = null,
            @a.f.d.r.b("country") var country: String? = null,
            @a.f.d.r.b("url") var url: String? = null,
            @a.f.d.r.b("cc") var cc: String? = null

        )

    }

    /**
     * The property is named packageName because package is a Kotlin keyword; its key stays
     * "package".
     */
    data class AppInfo(

        @a.f.d.r.b("name") var name: String? = null,
        @a.f.d.r.b("package") var packageName: String? = null,
        @a.f.d.r.b("shortDesc") var shortDesc: String? = null,
        @a.f.d.r.b("otherUrl") var otherUrl: String? = null,
        @a.f.d.r.b("icon") var icon: String? = null,
        @a.f.d.r.b("playStoreUrl") var playStoreUrl: String? = null,
        @a.f.d.r.b("parentCompany") var parentCompany: String? = null,
        @a.f.d.r.b("headQuarters") var headQuarters: String? = null,
        @a.f.d.r.b("hqCc") var hqCc: String? = null,
        @a.f.d.r.b("investors") var investors: List<String>? = null,
        @a.f.d.r.b("id") var id: String? = null,
        @a.f.d.r.b("tag") var tag: String? = null,
        @a.f.d.r.b("alternatives") var alternatives: List<String>? = null

    )

}

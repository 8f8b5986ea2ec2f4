/*
 * Builds test JSON with Gson and writes it to new temporary files or folders, recording their
 * paths in the two system properties that AppState.reset clears. app and phone make single records
 * whose defaults any extra pairs override, packages and phones wrap those records in versioned
 * documents, and bucket places the config, package and phone documents at fixed paths inside one
 * folder.
 */
package com.teldevio.similarapps.support

import com.google.gson.GsonBuilder
import java.io.File
import java.nio.file.Files

/**
 * Data a test writes for the storage and remote-config stand-ins.
 */
object TestData {
    const val BUCKET = "firebase.storage.bucket"
    const val REMOTE_CONFIG = "firebase.remoteconfig.file"
    /**
     * serializeNulls keeps null values, so a pair like "icon" to null writes "icon":null instead
     * of dropping the key.
     */
    private val gson = GsonBuilder().serializeNulls().create()

    fun json(value: Any?): String = gson.toJson(value)

    /**
     * A new bucket folder holding the given files (path to JSON text; null leaves the file out),
     * set as the storage stand-in's bucket.
     */
    fun bucket(config: String? = config(), packages: String? = null, phones: String? = null): File {
        val dir = Files.createTempDirectory("bucket").toFile()
        mapOf("Config/config.json" to config, "Package/package.json" to packages, "Phone/phone.json" to phones)
            .forEach { (path, text) -> if (text != null) File(dir, path).apply { parentFile.mkdirs() }.writeText(text) }
        System.setProperty(BUCKET, dir.path)
        return dir
    }

    /**
     * Extra pairs go in after the defaults, so config("version" to "2") replaces the default
     * version and keeps the key order.
     */
    fun config(vararg fields: Pair<String, Any?>): String = json(
        linkedMapOf<String, Any?>(
            "version" to "1", "refreshFreq" to 24, "packageVer" to "1", "phoneVer" to "1",
            "feedbackEmail" to "team@example.com", "privacyUrl" to "https://example.com/privacy",
            "termsUrl" to "https://example.com/terms", "socialMainUrl" to "https://example.com/social",
            "shareUrl" to "https://example.com/share", "imagePrefix" to "http://127.0.0.1:9/img/",
        ) + fields
    )

    /**
     * The name defaults to the last segment: "com.app3" gives name "app3" and icon
     * "icons/app3.png".
     */
    fun app(pkg: String, name: String = pkg.substringAfterLast('.'), alternatives: List<String> = emptyList(),
            investors: List<String> = emptyList(), vararg fields: Pair<String, Any?>): Map<String, Any?> =
        linkedMapOf<String, Any?>("name" to name, "package" to pkg, "icon" to "icons/$name.png",
            "alternatives" to alternatives, "investors" to investors) + fields

    /**
     * Apps are keyed by their package, so a repeated package keeps its last record; topApps is
     * written as given.
     */
    fun packages(apps: List<Map<String, Any?>>, topApps: List<String>,
                 investors: Map<String, Map<String, Any?>> = emptyMap(), version: String = "1"): String = json(
        mapOf("version" to version, "data" to mapOf(
            "investors" to investors,
            "packages" to apps.associateBy { it["package"] as String },
            "top_apps" to mapOf("app_list" to topApps),
        ))
    )

    fun phone(manufacturer: String, vararg fields: Pair<String, Any?>): Map<String, Any?> =
        linkedMapOf<String, Any?>("model" to "M1", "manufacturer" to manufacturer, "brand" to "B",
            "countryCode" to "FI", "countryName" to "Finland", "image" to "phones/m1.png") + fields

    /**
     * version follows the vararg, so callers must pass it by name.
     */
    fun phones(vararg phones: Map<String, Any?>, version: String = "1"): String =
        json(mapOf("version" to version, "phoneData" to mapOf("phones" to phones.toList())))

    /**
     * A new remote-config file with these values, set as the stand-in's file.
     */
    fun remoteConfig(vararg values: Pair<String, Any?>): File {
        val file = File.createTempFile("remote-config", ".json")
        file.writeText(json(values.toMap()))
        System.setProperty(REMOTE_CONFIG, file.path)
        return file
    }
}

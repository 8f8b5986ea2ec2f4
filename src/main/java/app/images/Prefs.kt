/*
 * Reads and writes boolean flags in the SharedPreferences held in sharedPreferences; until that is
 * set, reads give false and writes are dropped.
 */
package app.images

import android.content.SharedPreferences

/**
 * The app's shared preferences ("SimilarAppsSp"), set by BaseApplication.initComponents.
 */
object Prefs {
    object Key {
        const val SYSTEM_FONT = "systemFont"
        const val LANGUAGE_KEY = "language"
    }

    var sharedPreferences: SharedPreferences? = null

    fun getInstance(): Prefs = this

    /**
     * A key that was never written also reads as false.
     */
    fun getBoolean(key: String): Boolean = sharedPreferences?.getBoolean(key, false) ?: false

    fun putBoolean(key: String, value: Boolean) {
        sharedPreferences?.edit()?.putBoolean(key, value)?.apply()
    }
}

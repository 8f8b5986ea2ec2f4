/*
 * Parses JSON text into the given class with the shared Gson instance, and returns null when
 * parsing throws.
 */
package app.base

import app.images.StringUtils

object JsonHelper {
    fun <T> fromJson(
        jsonText: String?,
        classOfT: Class<T>?
    ): T? {
        return try {
            StringUtils.gson.fromJson(jsonText, classOfT)
        } catch (ex: Throwable) {
            ex.printStackTrace()
            null
        }
    }
}

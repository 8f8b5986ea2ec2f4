package app.images

import android.content.Context
import android.net.Uri

object CollectionUtils {
    fun isEmptyUri(uri: Uri?): Boolean = uri == null || uri.toString().isEmpty()

    /**
     * The country name and code are equal ignoring case; both empty counts as equal.
     */
    fun isSameCountry(name: String?, code: String?): Boolean = (name ?: "").equals(code ?: "", true)

    /**
     * This app's version code, or null when it can't be read.
     */
    fun getVersionCode(context: Context): Int? = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    } catch (t: Throwable) {
        null
    }

    fun anyNull(vararg values: Any?): Boolean = values.any { it == null }
}

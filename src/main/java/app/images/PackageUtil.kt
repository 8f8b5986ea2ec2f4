/*
 * Reads this app's version name from the package manager; any throw during the lookup gives null.
 */
package app.images

import android.content.Context

object PackageUtil {
    fun versionName(context: Context): String? = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    } catch (t: Throwable) {
        null
    }
}

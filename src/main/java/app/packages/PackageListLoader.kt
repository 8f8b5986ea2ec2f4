/*
 * Reads the device's installed applications and matches them against a package-data model.
 * PackageFetchTask builds LocalPackage entries on a background thread. It falls back from
 * getInstalledApplications to getInstalledPackages when the first call yields nothing.
 * PackageFilterTask then keeps only packages that are installed and named in the model's top-app
 * list, mapped to their AppInfo. PackageLoadStarter and PackageListCallback chain the two tasks
 * and pass the final list to a DualCallback.
 */
package app.packages

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.AsyncTask
import app.base.Callback
import app.base.DualCallback
import app.images.error
import app.images.getValue
import app.images.info
import app.images.isEmpty
import com.teldevio.similarapps.data.packageinfo.PackageDataModel
import java.util.ArrayList

object PackageListLoader {

    /**
     * isSystemApp is true when either FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP is set in the
     * application flags.
     */
    data class LocalPackage(val name: String, val packageName: String, val isSystemApp: Boolean)

    class PackageFilterTask(private val localData: List<LocalPackage?>, private val model: PackageDataModel?, private val callback: DualCallback<List<PackageDataModel.AppInfo>, PackageDataModel?>) : AsyncTask<Void, Void, Void?>() {
        /**
         * Filled in doInBackground and read in onPostExecute, which runs after it. The order
         * follows localData, not the top-app list.
         */
        private val matchedPackages = mutableListOf<PackageDataModel.AppInfo>()
    
        override fun doInBackground(vararg args: Void?): Void? {
            for (local in localData) {
                if (local == null || isEmpty(local.packageName)) {
                    continue
                }
    
                // A null model, data, topApps or appList hits the elvis continue, so the result is
                // empty. For example, installed ["x", "y"] against appList ["y", "z"] looks up
                // only "y" in packages.
                if (!(model?.data?.topApps?.appList?.contains(local.packageName) ?: continue)) {
                    continue
                }

                val appInfo = getValue(model.data?.packages, local.packageName)
                if (appInfo != null) {
                    matchedPackages.add(appInfo)
                }
            }
    
            return null
        }
    
        override fun onPostExecute(result: Void?) {
            callback.onResultPair(true, matchedPackages, model)
        }
    }

    class PackageFetchTask(private val packageManager: PackageManager, private val packageList: ArrayList<LocalPackage>, private val callback: Callback<List<LocalPackage>?>) : AsyncTask<Void, Void, Void?>() {
        override fun doInBackground(vararg args: Void?): Void? {
            try {
                val installedApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
                if (!isEmpty(installedApps)) {
                    for (item in installedApps) {
                        if (item == null) {
                            continue
                        }
                        var appName = packageManager.getApplicationLabel(item)?.toString() ?: ""
                        val packageName = item.packageName
                        val flags = item.flags
                        // Example: flags carrying only FLAG_UPDATED_SYSTEM_APP still mark the app
                        // as a system app.
                        val isSystemApp = ((flags and ApplicationInfo.FLAG_SYSTEM) != 0) || ((flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)
                        packageList.add(LocalPackage(appName, packageName, isSystemApp))
                    }
                }
            
                // Runs when the first query returned nothing usable, for example only null items.
                // It does not run if the first query threw, because the catch is outside both
                // queries.
                if (isEmpty(packageList)) {
                    val installedPackages = packageManager.getInstalledPackages(PackageManager.GET_META_DATA)
                    if (installedPackages != null) {
                        for (item in installedPackages) {
                            if (item == null) {
                                continue
                            }
                            var appName = packageManager.getApplicationLabel(item.applicationInfo)?.toString() ?: ""
                            val packageName = item.packageName
                            val flags = item.applicationInfo.flags
                            val isSystemApp = ((flags and ApplicationInfo.FLAG_SYSTEM) != 0) || ((flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)
                            packageList.add(LocalPackage(appName, packageName, isSystemApp))
                        }
                    }
                }
            
                if (isEmpty(packageList)) {
                    info("getPackageList, packageList empty")
                }
            } catch (t: Throwable) {
                // Any throwable is logged and whatever was collected so far is kept; onPostExecute
                // still runs.
                error("PackageFetchTask failed", t)
            }
    
            return null
        }
    
        override fun onPostExecute(result: Void?) {
            // Status is always true here; PackageListCallback decides what an empty list means.
            callback.onResult(true, packageList)
        }
    }
}

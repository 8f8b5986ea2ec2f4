/*
 * Filters a fetched app list by a search query off the main thread. The two entry points differ
 * only in which fetcher loads the apps. Both wrap the caller's callback in a SearchCallback, which
 * stores the started SimilarAppsTask in currentTask so that a newer search cancels an older one
 * still running. The task first keeps apps whose own name matches the query. Only if none match
 * does it keep apps that list a matching alternative, resolved through the data model's package
 * map.
 */
package app.list.adapter

import android.os.AsyncTask
import android.content.Context
import app.base.DualCallback
import app.images.GenericUtil
import app.images.StringUtils
import app.packages.PackageDataRepository
import app.packages.PackageListLoader
import app.packages.PackageLoadStarter
import app.packages.PackageTopListCallback
import com.teldevio.similarapps.data.packageinfo.PackageDataModel
import com.teldevio.similarapps.data.packageinfo.PackageDataModel.AppInfo

object SimilarAppsLoader {
    /**
     * Shared by all searches; SearchCallback writes it and reads it back to cancel a task whose
     * status is RUNNING.
     */
    var currentTask:SimilarAppsTask? = null

    /**
     * Searches the top apps, read as the Top Apps list reads them.
     */
    fun getSearchPackages(query: String, callback: DualCallback<List<AppInfo>?, PackageDataModel?>?) {
        PackageDataRepository.instance.fetchPackageData(PackageTopListCallback(SearchCallback(this, callback, query)))
    }

    /**
     * Searches the installed apps, read as the My Apps list reads them.
     */
    fun getSearchMyAppsPackages(context: Context?, query: String, callback: DualCallback<List<AppInfo>?, PackageDataModel?>?) {
        PackageDataRepository.instance.fetchPackageData(PackageLoadStarter(PackageListLoader, SearchCallback(this, callback, query), context))
    }
    class SimilarAppsTask(val query:String,val apps:List<AppInfo>?,val dataModel: PackageDataModel?, val callback: DualCallback<List<AppInfo>?, PackageDataModel?>?): AsyncTask<Void, Void, List<AppInfo>?>() {
        override fun doInBackground(vararg params: Void?): List<AppInfo>? {
            // Cancellation is checked here and inside every loop, so a superseded search stops
            // early instead of scanning the whole list.
            if (isCancelled) {
                return null
            }
            // A null list yields a null result, which onPostExecute reports as status false.
            if (apps == null) {
                return null
            }
            var similarPackages:ArrayList<AppInfo> = ArrayList()
            for (app in apps) {
                if (isCancelled) {
                    return null
                }
                if (app == null) {
                    continue
                }
                if (GenericUtil.matches(app.name, query)) {
                    similarPackages.add(app)
                }
            }
            // No direct match: fall back to apps whose alternatives match the query
            if (StringUtils.isEmptyList(similarPackages)) {
                similarPackages = ArrayList()
                for (app in apps) {
                    if (isCancelled) {
                        return null
                    }
                    if (app == null) {
                        continue
                    }
                    // An app with no alternatives list is skipped by the continue on the elvis
                    // branch.
                    for (packageName in app.alternatives ?: continue) {
                        if (isCancelled) {
                            return null
                        }
                        // Alternatives are looked up as keys of the model's package map; a key
                        // missing from the map, or a null map or model, skips that alternative.
                        val altApp: AppInfo? = dataModel?.data?.packages?.let { it[packageName] }
                        if (altApp == null) {
                            continue
                        }
                        if (GenericUtil.matches(altApp.name, query)) {
                            // The app is added once, for its first matching alternative.
                            similarPackages.add(app)
                            break
                        }
                    }
                }
            }
            return similarPackages
        }

        override fun onPostExecute(result: List<AppInfo>?) {
            super.onPostExecute(result)
            if(callback!=null) {
                // Status is true for any non-null result, including an empty list when neither
                // pass matched anything.
                callback.onResultPair(result != null, result, dataModel)
            }
        }

    }
}

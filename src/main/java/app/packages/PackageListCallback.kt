/*
 * Receives the installed-package list from PackageFetchTask. It starts PackageFilterTask with the
 * model and the starter's callback, or reports false with null results when the fetch status is
 * false or the list is empty.
 */
package app.packages

import android.os.AsyncTask
import app.base.Callback
import app.images.isEmpty
import com.teldevio.similarapps.data.packageinfo.PackageDataModel

/**
 * Filters local packages to those contained in the model's top app list.
 */
class PackageListCallback(private val loader: PackageLoadStarter, private val model: PackageDataModel?) : Callback<List<PackageListLoader.LocalPackage>?> {
    override fun onResult(status: Boolean, localData: List<PackageListLoader.LocalPackage>?) {
        if (status && localData != null && !isEmpty(localData)) {
            PackageListLoader.PackageFilterTask(localData, model!!, loader.callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        } else {
            loader.callback.onResultPair(false, null, null)
        }
    }
}

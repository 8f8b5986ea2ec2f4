/*
 * Links a package-data read to TopAppListTask. A false status ends with false and null results.
 * Otherwise the model, which may be null, goes to the task, and the task reports true.
 */
package app.packages

import android.os.AsyncTask
import app.base.DualCallback
import com.teldevio.similarapps.data.packageinfo.PackageDataModel

/**
 * Extracts top-app entries from the package model on a background thread.
 */
class PackageTopListCallback(private val callback: DualCallback<List<PackageDataModel.AppInfo>, PackageDataModel?>) : app.base.Callback<PackageDataModel?> {
    override fun onResult(status: Boolean, model: PackageDataModel?) {
        if (!status) {
            callback.onResultPair(false, null, null)
            return
        }
    
        PackageDataRepository.TopAppListTask(model, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }
}

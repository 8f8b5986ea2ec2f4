/*
 * Starts the installed-package matching once package data has been read. A false status, a null
 * model, or a model for which isAllNull holds over investors and packages ends with false and null
 * results. Without a Context or PackageManager, PackageListCallback receives an empty list with
 * false and reports failure. Otherwise PackageFetchTask collects the installed apps and hands them
 * to PackageListCallback.
 */
package app.packages

import android.content.Context
import android.os.AsyncTask
import app.base.Callback
import app.base.DualCallback
import app.images.info
import app.images.isAllNull
import com.teldevio.similarapps.data.packageinfo.PackageDataModel
import java.util.ArrayList

/**
 * callback is public because PackageListCallback reports its outcome through it.
 */
class PackageLoadStarter(
    private val loader: PackageListLoader,
    val callback: DualCallback<List<PackageDataModel.AppInfo>, PackageDataModel?>,
    private val context: Context?
) : Callback<PackageDataModel?> {

    override fun onResult(status: Boolean, model: PackageDataModel?) {
        if (!status || model == null || isAllNull(model.data?.investors, model.data?.packages)) {
            callback.onResultPair(false, null, null)
            return
        }

        val listCallback = PackageListCallback(this, model)

        val packageList = ArrayList<PackageListLoader.LocalPackage>()
        if (context == null) {
            info("getPackageList, Context null")
            listCallback.onResult(false, packageList)
            return
        }

        val packageManager = context.packageManager
        if (packageManager == null) {
            info("getPackageList, packageManager null")
            listCallback.onResult(false, packageList)
            return
        }

        PackageListLoader.PackageFetchTask(packageManager, packageList, listCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }
}

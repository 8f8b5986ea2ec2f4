/*
 * Bridges a package-data fetch to a filtering search: a failed fetch reports false with nulls to
 * the outer callback. Otherwise it cancels any running SimilarAppsTask held in the loader's shared
 * slot and starts a new one for the query on the thread pool.
 */
package app.list.adapter

import android.os.AsyncTask
import app.base.DualCallback
import com.teldevio.similarapps.data.packageinfo.PackageDataModel
import com.teldevio.similarapps.data.packageinfo.PackageDataModel.AppInfo

class SearchCallback(val loader:SimilarAppsLoader,val callback: DualCallback<List<AppInfo>?, PackageDataModel?>?,val query:String): DualCallback<List<AppInfo>?, PackageDataModel?> {
    override fun onResultPair(status: Boolean, `object`: List<AppInfo>?, dataModel: PackageDataModel?) {
        if(!status){
            callback?.onResultPair(false,null,null)
            return
        }
        // A cancelled AsyncTask skips onPostExecute, so only the newest query's result reaches the
        // callback.
        if(loader.currentTask?.status == AsyncTask.Status.RUNNING){
            loader.currentTask?.cancel(true)
        }
        loader.currentTask = SimilarAppsLoader.SimilarAppsTask(query,`object`,dataModel,callback)
        loader.currentTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }
}

package app.list.adapter

import app.util.AppUtils
import android.os.AsyncTask
import app.base.DualCallback
import com.teldevio.similarapps.data.packageinfo.PackageDataModel
import com.teldevio.similarapps.data.packageinfo.PackageDataModel.AppInfo

/**
 * Re-uses the adapter of the main list: the reloaded list is checked against the current
 * results in the background and the adapter gets the new data when they differ
 */
class FilterCallback(val fragment: BaseSearchFragment) :
    DualCallback<List<AppInfo>, PackageDataModel?> {
    override fun onResultPair(success: Boolean, list: List<AppInfo>?, model: PackageDataModel?) {
        if (AppUtils.isFragmentGone(fragment)) {
            return
        }

        if (success) {
            // With no adapter yet, ResultsCallback has not built the list, so there is nothing to
            // refresh and the reload is dropped.
            if (fragment.views.mainList?.adapter != null) {
                // The reloaded list and the current results are compared off the main thread.
                // FilteredResultCallback applies the list only if they differ.
                BaseSearchFragment.FilterTask(
                    list,
                    fragment.results,
                    FilteredResultCallback(this, list, model)
                )
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            }
        }
    }
}

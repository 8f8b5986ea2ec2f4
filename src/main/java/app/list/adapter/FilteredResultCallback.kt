/*
 * Receives the verdict from FilterTask. When the reloaded list differs from the fragment's
 * results, it stores that list as the new results and pushes it into the existing main adapter,
 * keeping the header row. A failed result, a null or true sameList, a missing adapter or a gone
 * fragment leaves everything unchanged.
 */
package app.list.adapter

import app.util.AppUtils
import app.base.Callback
import com.teldevio.similarapps.data.packageinfo.PackageDataModel
import com.teldevio.similarapps.data.packageinfo.PackageDataModel.AppInfo

class FilteredResultCallback constructor(
    val filterCallback: FilterCallback,
    val results: List<AppInfo>?,
    val packageModel: PackageDataModel?) : Callback<Boolean> {
    override fun onResult(success: Boolean, sameList: Boolean?) {
        if (AppUtils.isFragmentGone(filterCallback.fragment)) {
            return
        }

        if (success) {
            if (filterCallback.fragment.views.mainList?.adapter != null &&
                sameList != null && !sameList) {
                filterCallback.fragment.results = results

                val adapter = filterCallback.fragment.views.mainList?.adapter

                if (adapter is AppInfoAdapter) {
                    // Keeps the header row that ResultsCallback gave this adapter.
                    adapter.setData(filterCallback.fragment.results, packageModel, filterCallback.fragment.views.headerLayout)
                    // A full refresh, because no per-item changes are computed.
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }
}

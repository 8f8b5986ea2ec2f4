/*
 * Top-apps list screen built on BaseSearchFragment. It supplies the header layout, the rvTopApps
 * list and a loader that fetches package data through PackageDataRepository, wrapping the caller's
 * DualCallback in PackageTopListCallback. The list is found through a private per-fragment view
 * cache. clearViewCache empties that cache when the view is destroyed, so a recreated view gets
 * fresh lookups.
 */
package app.ui.topapps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ResourceIds
import app.base.DualCallback
import app.packages.PackageDataRepository
import app.packages.PackageTopListCallback
import app.list.adapter.BaseSearchFragment
import com.teldevio.similarapps.R
import com.teldevio.similarapps.data.packageinfo.PackageDataModel
import java.util.HashMap

class TopAppsFragment : BaseSearchFragment() {

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Results reach the caller only through PackageTopListCallback, which receives the
     * repository's answer.
     */
    override fun loadResults(callback: DualCallback<List<PackageDataModel.AppInfo>, PackageDataModel?>) {
        PackageDataRepository.instance.fetchPackageData(
            PackageTopListCallback(
                callback
            )
        )
    }

    override fun getHeaderLayout(): Int? {
        return R.layout.header_top_apps
    }

    override fun getRecyclerView(): RecyclerView? {
        return getCachedView(ResourceIds.rvTopApps) as RecyclerView?
    }

    /**
     * Returns null before the view exists. getOrPut stores no null, so the lookup is retried once
     * the view is created.
     */
    private fun getCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        return viewCache?.getOrPut(resId) {
            val view = this.view
            if (view == null) null else view.findViewById<View>(resId)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_topapps, container, false)
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * super.onDestroyView already calls clearViewCache. This second call finds the cache empty.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        clearViewCache()
    }
}

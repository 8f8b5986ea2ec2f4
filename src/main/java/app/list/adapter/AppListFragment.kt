/*
 * Gives the base search screen its data source, header layout and list. Results are fetched
 * through the package repository with the list loader, header_my_apps is offered as the header,
 * and the list is the rvMyApps view inside the inflated fragment_apps layout.
 */
package app.list.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.DualCallback
import app.packages.PackageDataRepository
import app.packages.PackageListLoader
import app.packages.PackageLoadStarter
import com.teldevio.similarapps.R
import com.teldevio.similarapps.data.packageinfo.PackageDataModel

class AppListFragment : BaseSearchFragment() {

    override fun loadResults(callback: DualCallback<List<PackageDataModel.AppInfo>, PackageDataModel?>) {
        PackageDataRepository.instance.fetchPackageData(PackageLoadStarter(PackageListLoader, callback, context))
    }

    override fun getHeaderLayout(): Int? = R.layout.header_my_apps

    /**
     * Returns null before the view exists.
     */
    override fun getRecyclerView(): RecyclerView? {
        return view?.findViewById(R.id.rvMyApps)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_apps, container, false)
        return view
    }
}

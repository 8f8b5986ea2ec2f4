/*
 * Handles the initial load of the main list. On failure it shows the error text and hides the
 * search and plus icons. On success it stores the list as the fragment's results, sets the
 * empty-state text for each subclass, shows the icons only when there are items, and installs a
 * new adapter.
 */
package app.list.adapter

import app.util.AppUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.DualCallback
import app.images.AppActionsImpl
import app.images.StringUtils
import app.ui.topapps.TopAppsFragment
import com.teldevio.similarapps.R
import com.teldevio.similarapps.data.packageinfo.PackageDataModel
import com.teldevio.similarapps.data.packageinfo.PackageDataModel.AppInfo

class ResultsCallback(val fragment: BaseSearchFragment) :
    DualCallback<List<AppInfo>, PackageDataModel?> {
    override fun onResultPair(success: Boolean, list: List<AppInfo>?, model: PackageDataModel?) {
        if (AppUtils.isFragmentGone(fragment)) {
            return
        }

        // Returning here leaves results and any existing adapter untouched.
        if (!success) {
            fragment.views.mainErrorView?.visibility =
                View.VISIBLE
            fragment.views.mainErrorView?.text = fragment.getString(
                R.string.we_encountered_an_error,
                fragment.getString(R.string.please_report_to_dev)
            )
            fragment.views.searchIcon?.visibility =
                View.GONE
            fragment.views.plusIcon?.visibility =
                View.GONE
            return
        }

        // These visibilities are provisional; the subclass checks and the empty check below may
        // override them.
        fragment.views.mainErrorView?.visibility =
            View.GONE
        fragment.results = list
        fragment.views.searchIcon?.visibility =
            View.VISIBLE
        fragment.views.plusIcon?.visibility =
            View.VISIBLE

        // AppListFragment shows a dedicated empty message, while TopAppsFragment treats an empty
        // list as an error; other subclasses keep the error view hidden from above.
        if (fragment is AppListFragment) {
            if (StringUtils.isEmptyList(list)) {
                fragment.views.mainErrorView?.visibility =
                    View.VISIBLE
                fragment.views.mainErrorView?.setText(R.string.my_apps_empty_message)
            } else {
                fragment.views.mainErrorView?.visibility =
                    View.GONE
            }
        } else if (fragment is TopAppsFragment) {
            if (StringUtils.isEmptyList(list)) {
                fragment.views.mainErrorView?.visibility =
                    View.VISIBLE
                fragment.views.mainErrorView?.text = fragment.getString(
                    R.string.we_encountered_an_error,
                    fragment.getString(R.string.please_report_to_dev)
                )
            } else {
                fragment.views.mainErrorView?.visibility =
                    View.GONE
            }
        }

        // An empty list hides both icons even on success: with 0 items, only the message stays
        // visible.
        if (StringUtils.isEmptyList(list)) {
            fragment.views.searchIcon?.visibility =
                View.GONE
            fragment.views.plusIcon?.visibility =
                View.GONE
        } else {
            fragment.views.searchIcon?.visibility =
                View.VISIBLE
            fragment.views.plusIcon?.visibility =
                View.VISIBLE
        }

        // Skipped when getRecyclerView returned null. Otherwise the layout manager and decoration
        // are set again on every call.
        fragment.views.mainList?.let {
            it.setHasFixedSize(true)
            it.layoutManager = LinearLayoutManager(it.context)
            AppUtils.decorateList(it)

            // Each call builds a new adapter, with the fragment's header row, and replaces the old one.
            val adapter = AppInfoAdapter()
            adapter.setData(
                fragment.results,
                model,
                fragment.views.headerLayout
            )
            // requireActivity throws when the fragment has no activity.
            adapter.actions =
                AppActionsImpl(fragment.requireActivity())
            it.adapter = adapter
        }
    }
}

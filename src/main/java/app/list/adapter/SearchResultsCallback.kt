/*
 * Shows the outcome of one search run. It hides the progress bar, then either shows an error text
 * for a failed or empty search, logging SearchFailed in both cases, or logs view_search_results
 * and fills the results list with a new adapter.
 */
package app.list.adapter

import app.util.AppUtils
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.DualCallback
import app.images.AppActionsImpl
import app.images.StringUtils
import app.ui.topapps.TopAppsFragment
import com.teldevio.similarapps.R
import com.teldevio.similarapps.data.packageinfo.PackageDataModel
import com.teldevio.similarapps.data.packageinfo.PackageDataModel.AppInfo

class SearchResultsCallback(val fragment: BaseSearchFragment) :
    DualCallback<List<AppInfo>?, PackageDataModel?> {
    override fun onResultPair(success: Boolean, list: List<AppInfo>?, model: PackageDataModel?) {
        if (AppUtils.isFragmentGone(fragment)) {
            return
        }

        fragment.views.progressBar?.visibility = View.GONE

        if (!success) {
            // With a null query, toString() logs the text null.
            BaseSearchFragment.logSearchFailed(fragment, fragment.query.toString())
            fragment.views.searchErrorView?.visibility = View.VISIBLE
            fragment.views.searchErrorView?.setText(R.string.search_failed)
            return
        }

        if (StringUtils.isEmptyList(list)) {
            BaseSearchFragment.logSearchFailed(fragment, fragment.query.toString())
            fragment.views.searchErrorView?.visibility = View.VISIBLE
            // TopAppsFragment gets a different no-results text from other subclasses.
            fragment.views.searchErrorView?.setText(
                if (fragment is TopAppsFragment)
                    R.string.search_no_results_suggest_to_dev
                else
                    R.string.search_no_results
            )
            return
        }

        fragment.logFragmentEvent(
            "view_search_results", Bundle().apply {
                // Here a null query puts a null value in the bundle, unlike the failure logging
                // above.
                putString("search_term", fragment.query?.toString())
                putString(
                    "searchFrom",
                    if (fragment is TopAppsFragment) {
                        "TopApps"
                    } else {
                        "MyApps"
                    }
                )
            }
        )


        fragment.views.searchResultsList?.let {
            // Made visible here because searchRunnable hid it before the request.
            it.visibility = View.VISIBLE
            it.setHasFixedSize(true)
            it.layoutManager = LinearLayoutManager(it.context)

            val adapter = AppInfoAdapter()
            // No header row is passed here, unlike the main list, which gets views.headerLayout.
            adapter.setData(list, model, null)
            adapter.actions =
                AppActionsImpl(fragment.requireActivity())
            it.adapter = adapter
        }

        // Decorates only once. The flag is cleared after the first search that reaches this point,
        // so failed or empty searches leave it set.
        if (fragment.decorateSearchResults) {
            AppUtils.decorateList(fragment.views.searchResultsList)
            fragment.decorateSearchResults = false
        }
    }
}

/*
 * Shows a two-column grid of alternative apps for one package. onCreate sets the layout, then
 * calls loadPackageInfo. showPackageInfo logs a list-view event and then stops early if the
 * activity is destroyed or the package has no alternatives. Otherwise it sets the title and fills
 * the grid through an adapter. GridSpacingDecoration spaces the cells so that only the inner sides
 * of the two columns get horizontal gaps.
 */
package com.teldevio.similarapps.viewall

import app.util.AppUtils
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.AppListAdapter
import app.info.BasePackageActivity
import app.images.AppActionsImpl
import app.images.Logger
import app.images.StringUtils
import com.teldevio.similarapps.R
import com.teldevio.similarapps.ads.AdsManager
import com.teldevio.similarapps.data.packageinfo.PackageDataModel
import com.teldevio.similarapps.views.textview.TextViewBold

class ViewAllActivity : BasePackageActivity() {

    override fun showPackageInfo(
        appInfo: PackageDataModel.AppInfo,
        supportingData: PackageDataModel
    ) {
        logEvent(
            "view_item_list",
            Bundle().apply {
                putString("item_list_name", "ViewAllActivity")
                putString("item_list_id", appInfo.packageName)
            }
        )

        // This runs after the list event, so the event is logged even when the activity is already
        // gone; returning here keeps the code away from the views of a destroyed activity.
        if (AppUtils.isActivityDestroyed(this)) {
            return
        }
        // With no alternatives, it logs ViewAllFail with the package name and shows the
        // fetch-failure message instead of an empty grid.
        if (StringUtils.isEmpty(appInfo.alternatives)) {
            val packageName = appInfo.packageName
            val bundle = Bundle()
            bundle.putString("package", packageName)
            logEvent("ViewAllFail", bundle)
            Logger.show(Logger.create(
                    this,
                    R.string.sorry_unable_to_fetch_similar_apps))
            return
        }
        findViewById<TextViewBold>(R.id.tvTitle).text = getString(
            R.string.similar_to,
            appInfo.name)
        findViewById<RecyclerView?>(R.id.rvViewAll)?.apply {
            setHasFixedSize(true)
            // Two spans, which matches the even/odd column rule in GridSpacingDecoration.
            layoutManager = GridLayoutManager(context, 2)
            val itemDecoration = GridSpacingDecoration(
                    resources.getDimensionPixelSize(R.dimen.grid_layout_spacing))
            addItemDecoration(itemDecoration)
            adapter = AppListAdapter(
                    appInfo.alternatives,
                    supportingData)
                .also {
                    it.actions = AppActionsImpl(this@ViewAllActivity)
                }
        }
    }

    class GridSpacingDecoration(val spacing: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Each item gets spacing above and below, so adjacent rows end up twice the spacing
            // apart.
            outRect.bottom = spacing
            outRect.top = spacing
            // Even positions form the left column, odd ones the right column
            if (parent.getChildAdapterPosition(view) % 2 == 0
            ) {
                // With spacing 8, position 0 gets right 8 and position 1 gets left 8, so the gap
                // between columns is 16 and the outer edges get none.
                outRect.right = spacing
                outRect.left = 0
            } else {
                outRect.right = 0
                outRect.left = spacing
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set first, so the tvTitle and rvViewAll views that showPackageInfo finds
        // by id already exist.
        setContentView(R.layout.activity_view_all)
        loadPackageInfo()
    }

    override fun getAdPlacement(): AdsManager.AdPlacementIdEnum {
        return AdsManager.AdPlacementIdEnum.AD_BANNER_BOTTOM_VIEWALL
    }
}

/*
 * Shows the detail screen for one app: icon, name, short description, and an optional button that
 * leads to the app's other website. onCreate sets activity_info_detail before calling
 * loadPackageInfo. showPackageInfo, the override that receives the package data, logs a view_item
 * event, fills the views and wires the button. A tap on that button is logged through
 * logWebsiteClick and then opens the URL.
 */
package com.teldevio.similarapps.info

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import app.images.ImageLoader
import app.images.StringUtils
import app.info.BasePackageActivity
import app.util.AppUtils
import com.teldevio.similarapps.R
import com.teldevio.similarapps.ads.AdsManager
import com.teldevio.similarapps.data.packageinfo.PackageDataModel
import com.teldevio.similarapps.views.textview.TextViewBold
import com.teldevio.similarapps.views.textview.TextViewMedium

class InfoDetailActivity : BasePackageActivity() {

    override fun showPackageInfo(appInfo: PackageDataModel.AppInfo, supportingData: PackageDataModel) {
        val packageName = appInfo.packageName

        // Uses the same view_item shape as the main info screen but with the category
        // InfoActivityDetail. It is logged even if the activity is already destroyed.
        val bundle = Bundle()
        val data = Bundle()
        data.putString("item_name", packageName)
        data.putString("item_category", "InfoActivityDetail")
        bundle.putParcelableArray("items", arrayOf(data))
        logEvent("view_item", bundle)

        if (AppUtils.isActivityDestroyed(this)) {
            return
        }


        //show icon
        ImageLoader.loadDefault(findViewById<AppCompatImageView>(R.id.ivAppIcon), appInfo.icon)
        findViewById<TextViewBold>(R.id.tvAppName).text = appInfo.name
        findViewById<TextViewMedium>(R.id.tvDesc).text = appInfo.shortDesc

        //update other urls
        if (StringUtils.isBlankString(appInfo.otherUrl)) {
            findViewById<LinearLayoutCompat>(R.id.bOtherUrl).visibility = View.GONE
        } else {
            // Visibility is set explicitly in both branches, so the result does not depend on the
            // layout's default.
            findViewById<LinearLayoutCompat>(R.id.bOtherUrl).visibility = View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.bOtherUrl).setOnClickListener {
                logWebsiteClick(this@InfoDetailActivity, appInfo.packageName, appInfo.otherUrl)
                AppUtils.openUrl(this@InfoDetailActivity, appInfo.otherUrl)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_info_detail)

        //load package info
        loadPackageInfo()
    }

    override fun getAdPlacement(): AdsManager.AdPlacementIdEnum {
        return AdsManager.AdPlacementIdEnum.AD_BANNER_BOTTOM_INFO_DETAIL
    }

    companion object {
        /**
         * Records a visit_website select_content event keyed by package name, with the target
         * address stored under website.
         */
        @JvmStatic
        fun logWebsiteClick(activity: InfoDetailActivity, packageName: String?, otherUrl: String?) {
            val param = Bundle()
            param.putString("content_type", "visit_website")
            param.putString("item_id", packageName)
            param.putString("website", otherUrl)
            activity.logEvent("select_content", param)
        }
    }
}

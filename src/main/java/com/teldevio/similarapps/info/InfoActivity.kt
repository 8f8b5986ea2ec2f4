/*
 * Renders one app's profile screen: icon, name, short description, parent company, headquarters
 * and a row for each investor that has a record. onCreate sets the activity_info layout and gives
 * the icon a shared transition name before calling loadPackageInfo. showPackageInfo, the override
 * that receives the package data, fills the views and wires the buttons. The buttons pass the
 * package name on to ViewAllActivity, InfoDetailActivity or the Play Store. Analytics go through
 * logEvent when the screen is shown and through logInvestorClick.
 */
package com.teldevio.similarapps.info

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.ViewCompat
import app.images.ImageLoader
import app.images.Logger
import app.images.StringUtils
import app.info.BasePackageActivity
import app.info.InfoClickListener
import app.util.AppUtils
import com.teldevio.similarapps.R
import com.teldevio.similarapps.ads.AdsManager
import com.teldevio.similarapps.data.packageinfo.PackageDataModel
import com.teldevio.similarapps.viewall.ViewAllActivity
import com.teldevio.similarapps.views.button.ButtonSemiBold
import com.teldevio.similarapps.views.textview.TextViewBold
import com.teldevio.similarapps.views.textview.TextViewMedium
import com.teldevio.similarapps.views.textview.TextViewSemiBold

class InfoActivity : BasePackageActivity() {

    /**
     * Fills the views from appInfo, while supportingData supplies the full investor records that
     * appInfo only lists by name.
     */
    override fun showPackageInfo(appInfo: PackageDataModel.AppInfo, supportingData: PackageDataModel) {

        val packageName = appInfo.packageName

        // Builds a view_item event whose items array holds one bundle. It is logged before the
        // destroyed check, so the view is counted even when the UI is never filled.
        val bundle = Bundle()
        val data = Bundle()
        data.putString("item_name", packageName)
        data.putString("item_category", "InfoActivity")
        bundle.putParcelableArray("items", arrayOf(data))
        logEvent("view_item", bundle)

        // Stops here if the activity is already destroyed, so no views are looked up or changed.
        if (AppUtils.isActivityDestroyed(this)) {
            return
        }

        //show icon
        ImageLoader.loadDefault(findViewById<AppCompatImageView>(R.id.ivAppIcon), appInfo.icon)
        findViewById<TextViewBold>(R.id.tvAppName).text = appInfo.name
        findViewById<TextViewBold>(R.id.tvDesc).text = appInfo.shortDesc

        findViewById<TextViewSemiBold>(R.id.tvParentCompany).text = appInfo.parentCompany
        findViewById<TextViewSemiBold>(R.id.tvHeadquarters).text = AppUtils.formatLocation(appInfo.headQuarters, appInfo.hqCc)

        val investorNameList = appInfo.investors
        val llInvestors = findViewById<LinearLayoutCompat>(R.id.llInvestors)
        // With no investor names, the section title is hidden and no rows are added.
        if (StringUtils.isEmptyList(investorNameList)) {
            findViewById<TextViewMedium>(R.id.tvInvestorsTitleText)?.visibility = View.GONE
        } else {
            // The !! relies on isEmptyList having returned false for this list. For the names A,
            // blank and B, where only A has a record, one row is added for A, the blank is skipped
            // and B logs a warning.
            for (investorName in investorNameList!!) {
                if (StringUtils.isBlankString(investorName)) {
                    continue
                }
                val investorData = StringUtils.findInvestor(supportingData.data?.investors, investorName)
                if (investorData == null) {
                    Logger.logWarning("Investor Data not found $investorName")
                    continue
                }

                // The row is inflated with attachToRoot set to false, so it takes llInvestors'
                // layout params but is added explicitly below. If llInvestors is missing, each row
                // is built and then dropped.
                val layout = LayoutInflater.from(this).inflate(R.layout.list_item_investors, llInvestors, false)
                layout.findViewById<TextViewSemiBold>(R.id.tvInvestorName).text = investorData.name
                layout.findViewById<TextViewSemiBold>(R.id.tvCountryNameAndFlag).text = AppUtils.formatLocation(investorData.country, investorData.cc)

                layout.setOnClickListener(InfoClickListener(this, investorData, packageName))

                llInvestors?.addView(layout)
            }
        }


        // The similar-apps button shows only when alternatives is non-empty.
        findViewById<ButtonSemiBold>(R.id.bSimilar).visibility = if (StringUtils.isEmptyList(appInfo.alternatives)) View.GONE else View.VISIBLE
        findViewById<ButtonSemiBold>(R.id.bSimilar).setOnClickListener {
            // This button and the description tap both pass the package under bundle_packageName.
            startActivity(Intent(this@InfoActivity, ViewAllActivity::class.java).putExtra("bundle_packageName", appInfo.packageName))
        }

        findViewById<LinearLayoutCompat>(R.id.bInstall).setOnClickListener {
            AppUtils.openPlayStore(this@InfoActivity, appInfo.packageName)
        }

        findViewById<RelativeLayout>(R.id.tvDescContainer).setOnClickListener {
            startActivity(Intent(this@InfoActivity, InfoDetailActivity::class.java).putExtra("bundle_packageName", appInfo.packageName))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_info)

        //transition
        ViewCompat.setTransitionName(findViewById<AppCompatImageView>(R.id.ivAppIcon), getString(R.string.view_all_info_transition))


        //load package info
        loadPackageInfo()
    }

    override fun getAdPlacement(): AdsManager.AdPlacementIdEnum {
        return AdsManager.AdPlacementIdEnum.AD_BANNER_BOTTOM_INFO
    }

    companion object {
        /**
         * Logs a select_content event for an investor tap. A null investor leaves item_id and url
         * null, and from records which app page the tap came from.
         */
        @JvmStatic
        fun logInvestorClick(activity: InfoActivity, investor: PackageDataModel.Data.InvestorData?, packageName: String?) {
            val investorNameParam = Bundle()
            investorNameParam.putString("content_type", "investorClick")
            investorNameParam.putString("item_id", investor?.name)
            investorNameParam.putString("url", investor?.url)
            investorNameParam.putString("from", packageName)
            activity.logEvent("select_content", investorNameParam)
        }
    }
}

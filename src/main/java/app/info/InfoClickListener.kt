package app.info

import app.util.AppUtils
import android.view.View
import com.teldevio.similarapps.data.packageinfo.PackageDataModel
import com.teldevio.similarapps.info.InfoActivity

class InfoClickListener(
    val activity: InfoActivity,
    val packageInfo: PackageDataModel.Data.InvestorData,
    val packageName: String?
) : View.OnClickListener {
    /**
     * Each click logs the investor entry for packageName first, then hands its url to AppUtils.openUrl.
     */
    override fun onClick(v: View?) {
        InfoActivity.logInvestorClick(activity, packageInfo, packageName)
        AppUtils.openUrl(activity, packageInfo.url)
    }
}

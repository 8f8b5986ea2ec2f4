package app.info

import a.f.b.c.h.a.ul1
import android.view.View
import com.teldevio.similarapps.data.packageinfo.PackageDataModel
import com.teldevio.similarapps.info.InfoActivity

class InfoClickListener(
    val activity: InfoActivity,
    val packageInfo: PackageDataModel.Data.InvestorData,
    val packageName: String
) : View.OnClickListener {
    /**
     * Each click logs the investor entry for packageName first, then hands its url to ul1.d1.
     */
    override fun onClick(v: View?) {
        InfoActivity.logInvestorClick(activity, packageInfo, packageName)
        ul1.d1(activity, packageInfo.url)
    }
}

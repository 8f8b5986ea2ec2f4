/*
 * Gives package-detail screens a shared load step. loadPackageInfo reads a package name from the
 * launching intent, cancels and finishes the screen when that name is rejected, and otherwise asks
 * the shared repository for package data. The callback picks this package's entry out of the
 * returned packages and passes it, with the whole result, to the subclass's showPackageInfo.
 * Failures are logged as GeneralError analytics events instead.
 */
package app.info

import app.base.BaseActivity
import app.base.Callback
import app.images.Logger
import app.images.StringUtils
import app.packages.PackageDataRepository
import app.util.AppUtils
import android.app.Activity
import androidx.core.os.bundleOf
import com.teldevio.similarapps.R
import com.teldevio.similarapps.data.packageinfo.PackageDataModel

abstract class BasePackageActivity : BaseActivity() {

    /**
     * Called only on success, after an entry for the intent's package name was found; it receives
     * that entry and the full result it came from.
     */
    abstract fun showPackageInfo(appInfo: PackageDataModel.AppInfo, result: PackageDataModel)

    companion object {

        // Only records a GeneralError event with the given message and a fixed searchFrom value.
        fun showError(activity: BasePackageActivity, message: String) {
            val params =
                bundleOf("errorMessage" to message, "searchFrom" to "GenericPackageExtractionActivity")
            activity.logEvent("GeneralError", params)
        }

    }

    /**
     * Reads bundle_packageName from the intent. If AppUtils.isPackageNameEmpty rejects it, an error is logged, the
     * activity finishes with RESULT_CANCELED, and nothing is fetched.
     */
    fun loadPackageInfo() {
        val packageName = intent?.extras?.getString("bundle_packageName")

        val callback = object : Callback<PackageDataModel?> {
            override fun onResult(isSuccess: Boolean, result: PackageDataModel?) {
                // A result that arrives after AppUtils.isActivityDestroyed reports this activity
                // is ignored.
                if (AppUtils.isActivityDestroyed(this@BasePackageActivity)) {
                    return
                }
                if (isSuccess && result?.data != null) {
                    // The lookup uses the packageName read from the intent when loadPackageInfo
                    // ran. A null lookup logs an error and returns without calling
                    // showPackageInfo.
                    val appInfo = StringUtils.getValue(result.data?.packages, packageName)
                        ?: run {
                            showError(this@BasePackageActivity, "App Info is empty")
                            Logger.log(Logger.getString(this@BasePackageActivity, R.string.sorry_app_info_is_empty))
                            return
                        }
                    showPackageInfo(appInfo, result)
                } else {
                    showError(this@BasePackageActivity, "Unable to fetch remote data")
                    Logger.log(Logger.getString(this@BasePackageActivity, R.string.sorry_unable_to_fetch_remote_data))
                }
            }
        }
        if (AppUtils.isPackageNameEmpty(this, packageName)) {
            val params = bundleOf(
                "errorMessage" to "Package Name empty",
                "searchFrom" to "GenericPackageExtractionActivity")
            logEvent("GeneralError", params)
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        PackageDataRepository.instance.fetchPackageData(
            callback
        )
    }

}

/*
 * When a download ends, rereads the cached phone file on a pool thread and hands the outcome to
 * every load caller queued in PhoneInfoLoader, whatever the download status was.
 */
package app.phoneinfo.cache

import android.os.AsyncTask
import app.base.Callback
import app.base.StatusCallback
import com.teldevio.similarapps.data.phoneinfo.PhoneInfoModel

class DownloadCallback(private val loaderCallback: PhoneInfoLoader.FallbackCallback) : StatusCallback {
    override fun onStatus(status: Boolean) {
        PhoneInfoLoader.LoadPhoneInfoTask(object : Callback<PhoneInfoModel> {
            override fun onResult(status: Boolean, data: PhoneInfoModel?) {
                PhoneInfoLoader.notifyCallbacks(status, data)
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }
}

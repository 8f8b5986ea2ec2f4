/*
 * Connects loading to device matching: a successful model with a phone list starts MatchPhoneTask,
 * while a failure or missing list answers the callback with false and null.
 */
package app.phoneinfo.cache

import android.os.AsyncTask
import app.base.Callback
import com.teldevio.similarapps.data.phoneinfo.PhoneInfoModel

class PhoneListCallback(private val callback: Callback<PhoneInfoModel.PhoneData.Phone>) : Callback<PhoneInfoModel> {
    override fun onResult(status: Boolean, data: PhoneInfoModel?) {
        if (status && data?.phoneData?.phones != null) {
            PhoneInfoLoader.MatchPhoneTask(data.phoneData!!.phones!!, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        } else {
            callback.onResult(false, null)
        }
    }
}

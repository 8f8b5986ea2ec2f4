package app.config

import app.base.Callback
import app.images.equalsIgnoreCase
import app.phoneinfo.cache.PhoneInfoLoader
import com.teldevio.similarapps.data.config.ConfigModel
import com.teldevio.similarapps.data.phoneinfo.PhoneInfoModel

class PhoneVersionCallback(private val loader: PhoneInfoLoader, private val config: ConfigModel) : Callback<PhoneInfoModel?> {
    override fun onResult(status: Boolean, model: PhoneInfoModel?) {
        // The phone info version is compared to phoneVer, ignoring case. Any mismatch calls
        // loader.downloadPhoneInfo. The status is not checked.
        if (!equalsIgnoreCase(model?.version, config.phoneVer)) {
            loader.downloadPhoneInfo()
        }
    }
}

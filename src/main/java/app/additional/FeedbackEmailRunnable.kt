/*
 * Logs a select_content event for the email action, then asks ConfigManager for the config and
 * opens a feedback email through AppUtils.sendEmail with the config's feedback address. The email
 * step runs inside the config callback, so the email opens only after requestConfig has answered.
 */
package app.additional

import app.util.AppUtils
import app.base.Callback
import app.config.ConfigManager
import com.teldevio.similarapps.additional.AdditionalActionsActivity
import com.teldevio.similarapps.data.config.ConfigModel

class FeedbackEmailRunnable(private val activity: AdditionalActionsActivity) : Runnable {
    override fun run() {
        // This is logged before the config request, so the click is recorded even if the email
        // never opens.
        activity.logSelectContent(
            bundleKeyId = "additionalActivity",
            bundleKeyContent = "email"
        )
        ConfigManager.instance.
                requestConfig(object : Callback<ConfigModel?> {
            override fun onResult(
                success: Boolean,
                config: ConfigModel?
            ) {
                // Runs on success and failure alike. With no config, AppUtils.sendEmail gets null in place of
                // the feedback address.
                AppUtils.sendEmail(
                    activity,
                    if (config == null) null else config.feedbackEmail
                )
            }
        })
    }
}

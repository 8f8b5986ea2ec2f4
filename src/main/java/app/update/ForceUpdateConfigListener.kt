/*
 * Chooses between a blocking local update prompt and the Play Store check once the app config
 * arrives. The local prompt applies when the config lists the installed version code in
 * forceUpdate and the update_enable_local remote flag is on. In that case it logs localUpdateShown
 * and shows a dialog with only an Update button. A listed version with the flag off does nothing
 * more. A failed fetch, a missing list or an unlisted version falls back to
 * UpdateManager.checkPlayStoreUpdate.
 */
package app.update

import android.app.Activity
import android.content.DialogInterface
import app.base.Callback
import app.images.CollectionUtils
import app.images.Logger
import app.images.StringUtils
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.teldevio.similarapps.R
import com.teldevio.similarapps.data.config.ConfigModel

class ForceUpdateConfigListener(
    val manager: UpdateManager,
    val activity: Activity
) : Callback<ConfigModel?> {

    override fun onResult(isSuccess: Boolean, result: ConfigModel?) {
        val versionCode = CollectionUtils.getVersionCode(activity)
        // The list is searched only when isSuccess holds and CollectionUtils.anyNull passes for
        // forceUpdate and the version code.
        if (isSuccess && !CollectionUtils.anyNull(result?.forceUpdate, versionCode)) {
            // One matching entry is enough. With none, the Play Store check in the else branch
            // runs instead.
            if (result!!.forceUpdate!!.any { StringUtils.equalsInt(it, versionCode) }) {
                // Starts off, so a Remote Config read failure suppresses the local prompt rather
                // than showing it.
                var enableLocalForceUpdate = false
                try {
                    val firebaseRemoteConfig = Firebase.remoteConfig
                    enableLocalForceUpdate =
                        firebaseRemoteConfig.getValue("update_enable_local").asBoolean()
                } catch (t: Throwable) {
                    Logger.logError("update_enable_local remote config fetch failed", t)
                }
                if (!enableLocalForceUpdate) {
                    return
                }
                manager.logEvent(activity, "localUpdateShown")

                if (activity == null) {
                    return
                }
                try {

                    val builder = AlertDialog.Builder(activity)
                    val updateListener = UpdateDialogClickListener(builder, manager, activity)
                    builder.setPositiveButton(R.string.update, updateListener)
                    builder.setMessage(R.string.this_version_no_longer_supported)
                    builder.setTitle(R.string.update_app)
                    builder.setIcon(R.mipmap.ic_launcher)
                    val dialog = builder.create()
                    dialog.show()
                    // The button colours are set only after show(), once the dialog's views exist.
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        ?.let { it.setTextColor(ContextCompat.getColor(activity, R.color.black)) }
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        ?.let { it.setTextColor(ContextCompat.getColor(activity, R.color.black)) }

                } catch (t: Throwable) {
                    Logger.logError("localBlockUpdate failed", t)
                }

            } else {
                UpdateManager.checkPlayStoreUpdate(manager, activity)
            }
        } else {
            UpdateManager.checkPlayStoreUpdate(manager, activity)
        }
    }
}

package app.update

import android.app.Activity
import android.content.DialogInterface
import app.base.Callback
import app.images.CollectionUtils
import app.images.Logger
import app.images.StringUtils
import a.f.b.c.h.a.ul1
import com.teldevio.similarapps.R
import com.teldevio.similarapps.data.config.ConfigModel
import g.b.k.g_2

class ForceUpdateConfigListener(
    val manager: UpdateManager,
    val activity: Activity
) : Callback {

    /**
     * The local dialog needs this app's version code listed in forceUpdate and update_enable_local
     * true. Failed or missing data, or an unlisted version, falls back to checkPlayStoreUpdate.
     */
    override fun onResult(isSuccess: Boolean, result: Any?) {
        result as ConfigModel?
        val forceLocalBlockUpdate = CollectionUtils.getVersionCode(activity)
        if (isSuccess && !CollectionUtils.anyNull(result?.forceUpdate, forceLocalBlockUpdate)) {
            // A listed version with update_enable_local off or unreadable returns without any Play
            // Store check.
            if (result!!.forceUpdate!!.any { StringUtils.equalsInt(it, forceLocalBlockUpdate) }) {
                var enableLocalForceUpdate = false
                try {
                    val firebaseRemoteConfig = ul1.G0(a.f.c.q.a_2.a)
                    enableLocalForceUpdate =
                        firebaseRemoteConfig.g.c("update_enable_local").d()
                } catch (t: Throwable) {
                    // A failed read leaves the flag false, which suppresses the dialog.
                    Logger.logError("update_enable_local remote config fetch failed", t)
                }
                if (!enableLocalForceUpdate) {
                    return
                }
                // Logged before the dialog is built, so it counts even if building or showing
                // throws.
                manager.logEvent(activity, "localUpdateShown")

                if (activity == null) {
                    return
                }
                try {

                    val builder = g_2.a_2(activity)
                    val updateListener = UpdateDialogClickListener(builder, manager, activity)
                    builder.a.i = builder.a.a.getText(R.string.update)
                    builder.a.j = updateListener
                    builder.a.h = builder.a.a.getText(R.string.this_version_no_longer_supported)
                    builder.a.f = builder.a.a.getText(R.string.update_app)
                    builder.a.c = R.mipmap.ic_launcher
                    val dialog = builder.a()
                    dialog.show()
                    dialog.c(DialogInterface.BUTTON_NEGATIVE)
                        ?.let { it.setTextColor(g.g.f.a_2.c(activity, R.color.black)) }
                    dialog.c(DialogInterface.BUTTON_POSITIVE)
                        ?.let { it.setTextColor(g.g.f.a_2.c(activity, R.color.black)) }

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

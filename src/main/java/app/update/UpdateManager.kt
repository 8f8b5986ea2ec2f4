package app.update

import a.f.b.c.h.a.ul1
import a.f.b.d.a.a.b
import a.f.b.d.a.a.h_2
import a.f.b.d.a.a.w
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import androidx.core.os.bundleOf
import app.base.BaseActivity
import app.images.Logger
import com.teldevio.similarapps.R
import g.b.k.g_2

class UpdateManager {

    companion object {

        /**
         * Shared instance; until init runs, appUpdateManager is null and every ?. call on it is a
         * silent no-op.
         */
        val instance = UpdateManager()

        /**
         * Starts the Play Store flow only if update_enable_playstore reads true; a failed read
         * counts as disabled.
         */
        fun checkPlayStoreUpdate(manager: UpdateManager, activity: Activity) {
            var enable = false

            try {
                val firebaseRemoteConfig = ul1.G0(a.f.c.q.a_2.a)
                enable = firebaseRemoteConfig.g.c("update_enable_playstore").d()
            } catch (t: Throwable) {
                Logger.logError("update_enable_playstore remote config fetch failed", t)
            }
            if (enable) {
                manager.logEvent(activity, "playstoreUpdateProcessStarted")
                manager.appUpdateManager?.b()?.c(a.f.b.d.a.h.c.a, AppUpdateSuccessListener<Any>(manager, activity))
            }
        }

        /**
         * Install calls appUpdateManager.a(); cancel only passes the dialog to ul1.p0.
         */
        fun showPlayUpdateDialog(manager: UpdateManager, activity: Activity) {

            if (activity == null) {
                return
            }
            try {
                val builder = g_2.a_2(activity)
                val installListener = DialogInterface.OnClickListener { _, _ ->
                    manager.appUpdateManager?.a()
                }
                builder.a.i = builder.a.a.getText(R.string.install)
                builder.a.j = installListener
                val cancelListener = DialogInterface.OnClickListener { dialog, _ ->
                    ul1.p0(dialog)
                }
                builder.a.k = builder.a.a.getText(R.string.cancel)
                builder.a.l = cancelListener
                builder.a.h = builder.a.a.getText(R.string.download_complete)
                builder.a.f = builder.a.a.getText(R.string.update_app)
                builder.a.c = R.mipmap.ic_launcher
                val dialog = builder.a()
                // Logged before show(), so a show that throws still counts as shown.
                manager.logEvent(activity, "playstoreUpdateDialogShown")
                dialog.show()
                dialog.c(DialogInterface.BUTTON_NEGATIVE)
                    ?.let { it.setTextColor(g.g.f.a_2.c(activity, R.color.black)) }
                dialog.c(DialogInterface.BUTTON_POSITIVE)
                    ?.let { it.setTextColor(g.g.f.a_2.c(activity, R.color.black)) }

            } catch (t: Throwable) {
                Logger.logError("playUpdateCloseAppDialog failed", t)
            }
        }
    }

    /**
     * Set before the component is built, so a later failure is not retried on this instance.
     */
    private var initialized = false
    var appUpdateManager: b? = null

    fun init(context:Context): UpdateManager {
        if (initialized) {
            return this
        }
        initialized = true
        // lazily create the shared app update component once
        val appUpdateComponent: w = synchronized(ul1::class.java) {
            if (ul1.d_3 == null) {
                // Uses the application context when present, so the shared component does not keep
                // the passed context.
                val updateContext = h_2(context.applicationContext ?: context)
                ul1.g(updateContext, h_2::class.java)
                ul1.d_3 = w(updateContext)
            }
            ul1.d_3
        }
        appUpdateManager = appUpdateComponent.f.a()
        return this
    }

    /**
     * The event is dropped when the activity is not a BaseActivity.
     */
    fun logEvent(activity: Activity, itemId:String) {
        val params = bundleOf("content_type" to "ForceUpdate", "item_id" to itemId)
        (activity as? BaseActivity)?.logEvent("select_content", params)
    }

}

/*
 * Holds the single Play Core AppUpdateManager and the entry points of the Play Store update path.
 * checkPlayStoreUpdate is gated by the update_enable_playstore remote flag; it requests update
 * info and hands it to AppUpdateSuccessListener on the main thread. That listener and
 * UpdateStateListener call showPlayUpdateDialog once a download is ready. init must run first:
 * appUpdateManager stays null until then, and every use of it is null-safe, so the paths do
 * nothing. logEvent sends select_content events tagged ForceUpdate.
 */
package app.update

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import app.base.BaseActivity
import app.images.Logger
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.teldevio.similarapps.R

class UpdateManager {

    companion object {

        /**
         * Created eagerly, this shared instance has no AppUpdateManager until init is called on
         * it.
         */
        val instance = UpdateManager()

        fun checkPlayStoreUpdate(manager: UpdateManager, activity: Activity) {
            // Starts off, so a failed remote read skips the Play Store check.
            var enable = false

            try {
                val firebaseRemoteConfig = Firebase.remoteConfig
                enable = firebaseRemoteConfig.getValue("update_enable_playstore").asBoolean()
            } catch (t: Throwable) {
                Logger.logError("update_enable_playstore remote config fetch failed", t)
            }
            if (enable) {
                manager.logEvent(activity, "playstoreUpdateProcessStarted")
                // Does nothing when init was never called, because appUpdateManager is then null,
                // although the start event above is still logged.
                manager.appUpdateManager?.appUpdateInfo?.addOnSuccessListener(TaskExecutors.MAIN_THREAD, AppUpdateSuccessListener(manager, activity))
            }
        }

        /**
         * Install completes the update and cancel dismisses; UpdateDialogListener logs each.
         */
        fun showPlayUpdateDialog(manager: UpdateManager, activity: Activity) {

            if (activity == null) {
                return
            }
            try {
                val builder = AlertDialog.Builder(activity)
                val installListener = UpdateDialogListener(0, manager, activity)
                builder.setPositiveButton(R.string.install, installListener)
                val cancelListener = UpdateDialogListener(1, manager, activity)
                builder.setNegativeButton(R.string.cancel, cancelListener)
                builder.setMessage(R.string.download_complete)
                builder.setTitle(R.string.update_app)
                builder.setIcon(R.mipmap.ic_launcher)
                val dialog = builder.create()
                // The shown event is logged before show(), so it is recorded even if showing then
                // throws.
                manager.logEvent(activity, "playstoreUpdateDialogShown")
                dialog.show()
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    ?.let { it.setTextColor(ContextCompat.getColor(activity, R.color.black)) }
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    ?.let { it.setTextColor(ContextCompat.getColor(activity, R.color.black)) }

            } catch (t: Throwable) {
                Logger.logError("playUpdateCloseAppDialog failed", t)
            }
        }
    }

    /**
     * Makes init run once per instance. Later calls keep the first AppUpdateManager, whatever
     * context they pass.
     */
    private var initialized = false
    @JvmField
    var appUpdateManager: AppUpdateManager? = null

    fun init(context:Context): UpdateManager {
        if (initialized) {
            return this
        }
        initialized = true
        // Uses the application context when present, so the manager does not keep the passed
        // context.
        appUpdateManager = AppUpdateManagerFactory.create(context.applicationContext ?: context)
        return this
    }

    fun logEvent(activity: Activity, itemId:String) {
        // Only an activity that is a BaseActivity logs the event; any other activity gets no event
        // and no error.
        val params = bundleOf("content_type" to "ForceUpdate", "item_id" to itemId)
        (activity as? BaseActivity)?.logEvent("select_content", params)
    }

}

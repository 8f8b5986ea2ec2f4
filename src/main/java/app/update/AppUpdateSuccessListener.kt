/*
 * Handles the Play Core update-info result requested by UpdateManager.checkPlayStoreUpdate. An
 * update goes further only if it is available, allows the flexible type, and is at least five days
 * stale or of unknown staleness. An already downloaded update gets UpdateManager's install dialog;
 * otherwise a flexible download starts and an UpdateStateListener follows it. Any exception is
 * logged and swallowed.
 */
package app.update

import android.app.Activity
import app.images.Logger
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

class AppUpdateSuccessListener constructor(
    val updateManager: UpdateManager,
    val activity: Activity
) :
    OnSuccessListener<AppUpdateInfo> {
    override fun onSuccess(updateInfo: AppUpdateInfo?) {
        updateInfo ?: return
        try {
            if (updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                updateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                val stalenessDays: Int? = updateInfo.clientVersionStalenessDays()
                // Under 5 days of staleness stops here; an unknown staleness skips this check.
                if (stalenessDays!=null && stalenessDays < 5) {
                    return
                }
                // A downloaded update goes straight to the install dialog. Otherwise a fresh state
                // listener is unregistered, then registered, before the flexible flow starts with 41.
                if (updateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    UpdateManager.showPlayUpdateDialog(updateManager, activity)
                } else {
                    // The new listener holds this object, which gives it the update manager and
                    // activity it needs for the later install dialog.
                    val stateListener = UpdateStateListener(this)
                    updateManager.appUpdateManager?.unregisterListener(stateListener)
                    updateManager.appUpdateManager?.registerListener(stateListener)
                    // Request code 41 is the code the activity's result will carry for this flow.
                    updateManager.appUpdateManager?.startUpdateFlowForResult(updateInfo,
                        AppUpdateType.FLEXIBLE,
                        activity,
                        41)
                }
            }
        } catch (t: Throwable) {
            Logger.logError("googlePlayUpdate failed", t)
        }
    }

}

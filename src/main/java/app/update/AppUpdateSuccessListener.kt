package app.update

import android.app.Activity
import app.images.Logger
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.appupdate.AppUpdateInfo

class AppUpdateSuccessListener<ResultT> constructor(
    val updateManager: UpdateManager,
    val activity: Activity
) :
    OnSuccessListener<AppUpdateInfo> {
    override fun onSuccess(updateInfo: AppUpdateInfo?) {
        // A null update info is ignored.
        updateInfo ?: return
        try {
            if (updateInfo.updateAvailability() == 2 && updateInfo.isUpdateTypeAllowed(0)) {
                val versionCode: Int? = updateInfo.clientVersionStalenessDays()
                // Under 5 days of staleness stops here; an unknown staleness skips this check.
                if (versionCode!=null && versionCode < 5) {
                    return
                }
                // Status 11 (downloaded) goes straight to the install dialog. Otherwise a fresh state
                // listener is unregistered, then registered, before the flexible flow (0) starts with 41.
                if (updateInfo.installStatus() == 11) {
                    UpdateManager.showPlayUpdateDialog(updateManager, activity)
                } else {
                    val stateListener = UpdateStateListener(this)
                    updateManager.appUpdateManager?.unregisterListener(stateListener)
                    updateManager.appUpdateManager?.registerListener(stateListener)
                    updateManager.appUpdateManager?.startUpdateFlowForResult(updateInfo,
                        0,
                        activity,
                        41)
                }
            }
        } catch (t: Throwable) {
            Logger.logError("googlePlayUpdate failed", t)
        }
    }

}

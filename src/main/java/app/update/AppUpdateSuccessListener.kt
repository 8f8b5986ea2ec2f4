package app.update

import a.f.b.d.a.a.a_2
import a.f.b.d.a.a.c
import a.f.b.d.a.a.u
import a.f.b.d.a.h.b
import android.app.Activity
import app.images.Logger

class AppUpdateSuccessListener<ResultT> constructor(
    val updateManager: UpdateManager,
    val activity: Activity
) :
    b<a_2> {
    override fun a(updateInfo: a_2?) {
        // A null update info is ignored.
        updateInfo ?: return
        try {
            if ((updateInfo as u).c == 2 && updateInfo.a(c.a(0)) != null) {
                val versionCode: Int? = updateInfo.e
                // Version codes under 5 stop here; a null e skips this check.
                if (versionCode!=null && versionCode < 5) {
                    return
                }
                // Code 11 goes straight to the install dialog. Otherwise a fresh state listener
                // goes to e, then c, before d gets the info, 0, the activity and 41.
                if (updateInfo.d == 11) {
                    UpdateManager.showPlayUpdateDialog(updateManager, activity)
                } else {
                    val stateListener = UpdateStateListener(this)
                    updateManager.appUpdateManager?.e(stateListener)
                    updateManager.appUpdateManager?.c(stateListener)
                    updateManager.appUpdateManager?.d(updateInfo,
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

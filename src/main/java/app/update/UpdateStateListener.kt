/*
 * Follows a flexible Play update started by AppUpdateSuccessListener, reaching the update manager
 * and activity through its owner. When the download completes, it first shows the install dialog
 * on the owner's activity and then removes itself. After installation it only removes itself.
 */
package app.update

import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus

class UpdateStateListener(val owner: AppUpdateSuccessListener) : InstallStateUpdatedListener {
    /**
     * Unregisters itself only on DOWNLOADED and INSTALLED; other states change nothing.
     */
    override fun onStateUpdate(state: InstallState) {
        // download finished: offer to install
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            UpdateManager.showPlayUpdateDialog(owner.updateManager, owner.activity)
            owner.updateManager.appUpdateManager?.unregisterListener(this)
        }
        if (state.installStatus() == InstallStatus.INSTALLED) {
            owner.updateManager.appUpdateManager?.unregisterListener(this)
        }
    }
}

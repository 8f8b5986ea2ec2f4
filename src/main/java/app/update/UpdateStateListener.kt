package app.update

import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener

class UpdateStateListener(val owner: AppUpdateSuccessListener<*>) : InstallStateUpdatedListener {
    /**
     * Unregisters itself only on states 11 (downloaded) and 4 (installed); other codes change
     * nothing.
     */
    override fun onStateUpdate(state: InstallState) {
        val tempState: InstallState = state
        // download finished: offer to install
        if (tempState.installStatus() == 11) {
            UpdateManager.showPlayUpdateDialog(owner.updateManager, owner.activity)
            owner.updateManager.appUpdateManager?.unregisterListener(this)
        }
        if (tempState.installStatus() == 4) {
            owner.updateManager.appUpdateManager?.unregisterListener(this)
        }
    }
}

package app.update

import a.f.b.d.a.d.a_2
import a.f.b.d.a.d.b
import a.f.b.d.a.d.c

class UpdateStateListener(val owner: AppUpdateSuccessListener<*>) : b<a_2> {
    /**
     * Passes itself to appUpdateManager.e only on state codes 11 and 4; other codes change
     * nothing.
     */
    override fun a(state: a_2) {
        val tempState :c = state as c
        // download finished: offer to install
        if (tempState.a == 11) {
            UpdateManager.showPlayUpdateDialog(owner.updateManager, owner.activity)
            owner.updateManager.appUpdateManager?.e(this)
        }
        if (tempState.a == 4) {
            owner.updateManager.appUpdateManager?.e(this)
        }
    }
}

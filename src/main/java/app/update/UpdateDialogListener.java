/*
 * Handles the two buttons of an update dialog. The target is an UpdateManager and the argument is
 * an Activity. Both ids log an event through the manager and then dismiss the dialog with
 * AppUtils.dismissDialog. Only id 0 goes on to call completeUpdate.
 */
package app.update;

import app.util.AppUtils;
import com.google.android.play.core.appupdate.AppUpdateManager;

import android.app.Activity;
import android.content.DialogInterface;

// Shared dialog listener; id 0 installs the update, id 1 cancels it.
public final class UpdateDialogListener
        implements DialogInterface.OnClickListener {
    public final int id;
    public final Object target;
    public final Object argument;

    public UpdateDialogListener(int id, Object target, Object argument) {
        this.id = id;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int action = this.id;
        if (action != 0) {
            if (action != 1) {
                throw null;
            }
            UpdateManager updateManager = (UpdateManager)this.target;
            Activity activity = (Activity)this.argument;
            updateManager.logEvent(activity, "playstoreUpdateCancel");
            // Cancelling only logs the event and closes the dialog. The update manager is left
            // untouched.
            AppUtils.dismissDialog(dialogInterface);
            return;
        }
        UpdateManager updateManager = (UpdateManager)this.target;
        Activity activity = (Activity)this.argument;
        updateManager.logEvent(activity, "playstoreUpdateInstall");
        // When appUpdateManager is null, only the install call is skipped. The event is still
        // logged and AppUtils.dismissDialog still runs.
        AppUpdateManager appUpdateManager = updateManager.appUpdateManager;
        if (appUpdateManager != null) {
            // In Play Core, completeUpdate finishes an update that has already been downloaded,
            // and the app restarts to install it.
            appUpdateManager.completeUpdate();
        }
        AppUtils.dismissDialog(dialogInterface);
    }
}

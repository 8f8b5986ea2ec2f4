package app.update

import app.util.AppUtils
import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

class UpdateDialogClickListener(
    val dialogBuilder: AlertDialog.Builder,
    val manager: UpdateManager,
    val activity: Activity
) : DialogInterface.OnClickListener {

    /**
     * Logs localUpdateInstall first, then uses the builder's context rather than the activity for
     * both AppUtils calls, then passes the dialog to AppUtils.dismissDialog.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        manager.logEvent(activity, "localUpdateInstall")
        val context = dialogBuilder.context
        AppUtils.openPlayStore(context, AppUtils.packageName(context))
        AppUtils.dismissDialog(dialog)
    }

}

package app.update

import a.f.b.c.h.a.ul1
import android.app.Activity
import android.content.DialogInterface
import g.b.k.g_2

class UpdateDialogClickListener(
    val dialogBuilder: g_2.a_2,
    val manager: UpdateManager,
    val activity: Activity
) : DialogInterface.OnClickListener {

    /**
     * Logs localUpdateInstall first, then uses the builder's context rather than the activity for
     * both ul1 calls, then passes the dialog to ul1.p0.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        manager.logEvent(activity, "localUpdateInstall")
        val context = dialogBuilder.a.a
        ul1.e1(context, ul1.F0(context))
        ul1.p0(dialog)
    }

}

/*
 * Gives app adapters one set of click handlers that read a package name from the clicked view's
 * tag and act on it. They open the info screen with a shared icon transition, open the Play Store,
 * or open the view-all screen. Each action needs actions set to an AppActionsImpl, whose activity
 * starts the screens. With actions null a click does nothing, and any other AppActions type makes
 * the cast throw. Clicks whose package name AppUtils.isPackageNameEmpty reports as empty are
 * ignored.
 */
package app.list.adapter

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import app.images.AppActions
import app.images.AppActionsImpl
import com.teldevio.similarapps.R
import com.teldevio.similarapps.info.InfoActivity
import com.teldevio.similarapps.viewall.ViewAllActivity

abstract class BaseAppAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var actions: AppActions? = null
    /**
     * Built once per adapter with this adapter as owner. AppInfoAdapter passes this same instance
     * to every row holder, so all rows share it.
     */
    var listeners = ActionListeners(
            ActionClickListener(0, this),
            ActionClickListener(1, this),
            ActionClickListener(2, this)
    )

    class ActionListeners(
            val info: View.OnClickListener,
            val installUninstall: View.OnClickListener,
            val viewAll: View.OnClickListener
    )

    /**
     * kind selects the action: 0 opens info, 1 opens the Play Store and 2 opens view all. owner
     * must be a BaseAppAdapter, and any other kind throws NullPointerException.
     */
    private class ActionClickListener(
            private val kind : Int,
            private val owner : Any
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (kind) {
                0 -> {
                    // the app icon next to the clicked button is used as the shared transition element
                    val parentGroup = v!!.parent as? ViewGroup
                    // The icon is looked up in the button's parent and then in its grandparent,
                    // for buttons nested one level deeper than the icon. If neither has it, the
                    // button itself becomes the shared view.
                    var iconView = parentGroup?.findViewById<View>(R.id.ivAppIcon)
                    if (iconView == null) {
                        iconView = (parentGroup?.parent as? ViewGroup)?.findViewById(R.id.ivAppIcon)
                    }
                    val actionListener = (owner as BaseAppAdapter).actions
                    if (actionListener != null) {
                        val packageName = v.tag as? String
                        val sharedView = iconView ?: v
                        val actionsImpl = actionListener as AppActionsImpl
                        if (!AppUtils.isPackageNameEmpty(actionsImpl.activity, packageName)) {
                            val activity = actionsImpl.activity
                            val transitionName = activity.getString(R.string.view_all_info_transition)
                            var options: ActivityOptionsCompat? = null
                            // If the transition cannot be set up, the error is printed and the
                            // screen starts without an animation.
                            try {
                                ViewCompat.setTransitionName(sharedView, transitionName)
                                options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                                        activity, Pair<View, String>(sharedView, sharedView.transitionName))
                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }
                            // The info and view-all screens both receive the package under the
                            // bundle_packageName extra.
                            val intent = Intent(actionsImpl.activity, InfoActivity::class.java)
                                    .putExtra("bundle_packageName", packageName)
                            if (options != null) {
                                actionsImpl.activity.startActivity(intent, options.toBundle())
                            } else {
                                actionsImpl.activity.startActivity(intent)
                            }
                        }
                    }
                }
                1 -> {
                    val actionListener = (owner as BaseAppAdapter).actions
                    val packageName = v!!.tag as? String
                    if (actionListener != null) {
                        val actionsImpl = actionListener as AppActionsImpl
                        if (!AppUtils.isPackageNameEmpty(actionsImpl.activity, packageName)) {
                            AppUtils.openPlayStore(actionsImpl.activity, packageName)
                        }
                    }
                }
                2 -> {
                    val actionListener = (owner as BaseAppAdapter).actions
                    if (actionListener != null) {
                        val packageName = v!!.tag as? String
                        val actionsImpl = actionListener as AppActionsImpl
                        if (!AppUtils.isPackageNameEmpty(actionsImpl.activity, packageName)) {
                            actionsImpl.activity.startActivity(Intent(actionsImpl.activity, ViewAllActivity::class.java)
                                    .putExtra("bundle_packageName", packageName))
                        }
                    }
                }
                else -> throw NullPointerException()
            }
        }
    }
}

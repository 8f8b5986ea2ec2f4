/*
 * Applies the locale held in the owner's store to an activity, then resets its title from the
 * manifest label so the title resolves under that locale.
 */
package app.locale

import android.app.Activity
import android.content.pm.PackageManager

internal class ActivityLocaleUpdater(private val owner: LocaleManager) : (Activity) -> Unit {
    override fun invoke(activity: Activity) {
        owner.contextUpdater.applyLocale(activity, owner.store.locale)
        // Re-apply the activity's label so the title follows the applied locale
        try {
            val ai = activity.packageManager.getActivityInfo(activity.componentName, PackageManager.GET_META_DATA)
            // A labelRes of 0 means no label resource is declared, so the current title is kept.
            if (ai.labelRes != 0) activity.setTitle(ai.labelRes)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }
}

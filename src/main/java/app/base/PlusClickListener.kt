/*
 * Click listener for the activity's plus icon. It logs a select_content event with the id plusIcon
 * and the activity's class name, then opens AdditionalActionsActivity.
 */
package app.base

import android.content.Intent
import android.view.View
import com.teldevio.similarapps.additional.AdditionalActionsActivity

class PlusClickListener(private val activity: BaseActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.logSelectContent(
            "plusIcon",
            activity.javaClass.simpleName
        )

        activity.startActivity(
            Intent(
                activity,
                AdditionalActionsActivity::class.java
            )
        )
    }
}

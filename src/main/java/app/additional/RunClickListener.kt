/*
 * Click listener that runs the action item's onClick Runnable each time its view is clicked.
 */
package app.additional

import android.view.View
import com.teldevio.similarapps.additional.AdditionalActionsActivity

class RunClickListener(private val action: AdditionalActionsActivity.ActionItem) : View.OnClickListener {
    override fun onClick(v: View) {
        action.onClick.run()
    }
}

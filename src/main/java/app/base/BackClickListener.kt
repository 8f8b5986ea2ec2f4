/*
 * Click listener that finishes the given activity when the back icon is clicked.
 */
package app.base

import android.view.View

class BackClickListener(private val activity: BaseActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }
}

/*
 * Handles the keyboard's search action by only hiding the keyboard, since typing has already
 * scheduled the search; any other action returns false, so default handling runs.
 */
package app.list.adapter

import app.util.AppUtils
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

class EditorActionListener(val fragment: BaseSearchFragment) :
    TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            AppUtils.hideKeyboard(
                fragment.views.searchInput
            )
            return true
        }

        return false
    }
}

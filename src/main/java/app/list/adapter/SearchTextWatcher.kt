/*
 * Debounces search input. Each text change stores the new query and pushes searchRunnable back to
 * 800 ms after that change, so the search runs once typing pauses.
 */
package app.list.adapter

import android.text.Editable
import android.text.TextWatcher

class SearchTextWatcher(val fragment: BaseSearchFragment) : TextWatcher {
    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(query: CharSequence?, start: Int, before: Int, count: Int) {
        fragment.query = query
        BaseSearchFragment.getHandler(fragment)
            .removeCallbacks(fragment.searchRunnable)
        BaseSearchFragment.getHandler(fragment)
            .postDelayed(fragment.searchRunnable, 800)
    }

    override fun afterTextChanged(editable: Editable?) {}
}

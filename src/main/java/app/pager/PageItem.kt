package app.pager

import android.view.ViewGroup
import com.teldevio.similarapps.R

/**
 * One home tab: its page index, fragment, tab container and alphas. The container carries the
 * item as its R.id.fragment_binding_tag tag, where the tab listeners read it back.
 */
class PageItem<T>(val index: Int, val fragment: T, val container: ViewGroup, val pageState: PageState) {
    init {
        container.setTag(R.id.fragment_binding_tag, this)
    }
}

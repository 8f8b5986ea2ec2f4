package app.pager

import app.base.BaseFragment
import app.images.StringUtils
import app.pages.PageItem
import g.k.d.r
import g.k.d.y

class FragmentListAdapter(fm: r, private var fragments: List<PageItem<BaseFragment>>) : y(fm, 1) {

    override fun c(): Int {
        return StringUtils.size(fragments)
    }
}

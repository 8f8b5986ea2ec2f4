/*
 * Pager adapter over a fixed list of page items that returns each item's fragment by position and,
 * through the behavior flag, resumes only the current page.
 */
package app.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.base.BaseFragment
import app.images.StringUtils

class FragmentListAdapter(fm: FragmentManager, private var fragments: List<PageItem<BaseFragment>>) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {
        return StringUtils.size(fragments)
    }

    override fun getItem(position: Int): Fragment = fragments[position].fragment
}

/*
 * Hosts four tabs in a swipe-controlled ViewPager and keeps the tab strip, the pager and the
 * active fragment in step. Each tab container is tied to a PageItem holding its fragment, index
 * and selected/unselected alpha. A tab click dims the old tab, brightens the new one and scrolls
 * the pager. A swipe reaches onPageSelected, which does the same unless a click's 300 ms guard is
 * still running. Both paths read and write lastSelectedTab. While started, the activity also
 * toggles a loading bar from EventBus events, and it asks ConfigManager for config through a
 * force-update listener.
 */
package com.teldevio.similarapps.home

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewpager.widget.ViewPager
import app.pager.FragmentListAdapter
import app.analytics.AnalyticsParams
import app.base.BaseActivity
import app.base.BaseFragment
import app.base.BooleanWrapper
import app.config.ConfigManager
import app.images.ImageLoader
import app.images.Logger
import app.images.elementOrNull
import app.images.nextIndex
import app.pager.PageItem
import app.pager.PageState
import app.list.adapter.AppListFragment
import app.ui.phone.PhoneInfoFragment
import app.similar.settings.SettingsFragment
import app.ui.topapps.TopAppsFragment
import app.update.ForceUpdateConfigListener
import app.update.UpdateManager
import app.util.AppUtils
import com.teldevio.similarapps.R
import com.teldevio.similarapps.ads.AdsManager
import com.teldevio.similarapps.views.pager.SwipeControlledViewPager
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit

class HomeActivity : BaseActivity() {

    private lateinit var pagerAdapter: FragmentListAdapter
    /**
     * onPageSelected and onBackPressed look bindings up by pager position, while the click handler
     * moves the pager to a binding's index, so list position and index must match.
     */
    private lateinit var mFragmentBindings: MutableList<PageItem<BaseFragment>>
    /**
     * Container view of the currently highlighted tab. It is null until the first click, and in
     * that case nothing gets deselected.
     */
    private var lastSelectedTab: View? = null
    /**
     * Stays true for 300 ms after a tab click, so onPageSelected calls caused by the resulting
     * smooth scroll don't redo the selection.
     */
    private var isTabAnimating = false

    private val tabClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            if (v == null) return

            /* ---------- deselect previous ---------- */
            val oldBinding = getBindingFromView(this@HomeActivity, lastSelectedTab)
            setTabSelected(this@HomeActivity, oldBinding, false)

            /* ---------- select new ---------- */
            val newBinding = getBindingFromView(this@HomeActivity, v)
            setTabSelected(this@HomeActivity, newBinding, true)

            /* ---------- start animation guard ---------- */
            isTabAnimating = true
            handler.postDelayed(object : Runnable {
                override fun run() {
                    isTabAnimating = false
                }
            }, 300)

            /* ---------- move pager ---------- */
            val pager = findViewById<SwipeControlledViewPager?>(R.id.homePager)
            // If the clicked view carries no binding, the pager falls back to page 0.
            val newIndex = newBinding?.index ?: 0
            pager?.setCurrentItem(newIndex, true)

            /* ---------- tap on the already selected tab ---------- */
            if (lastSelectedTab == v) {
                newBinding?.fragment?.setupScroll()
            }

            lastSelectedTab = v

            /* ---------- update active fragment ---------- */
            AppUtils.setActiveFragment(newBinding?.fragment)

            /* ---------- analytics ---------- */
            logEvent(
                "select_content",
                AnalyticsParams.of(
                    "content_type",
                    "tabClick",
                    "item_id",
                    newBinding?.let { it.fragment?.javaClass?.simpleName ?: "" }
                )
            )
        }
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {
            // Positions outside the list are ignored. During a click's guard the method also
            // returns early, because the click already updated the tabs.
            val binding = mFragmentBindings.elementOrNull(position) ?: return
            if (isTabAnimating) return

            val old = getBindingFromView(this@HomeActivity, lastSelectedTab)
            setTabSelected(this@HomeActivity, old, false)
            setTabSelected(this@HomeActivity, binding, true)
            lastSelectedTab = binding.container

            AppUtils.setActiveFragment(binding.fragment)
        }
        override fun onPageScrollStateChanged(state: Int) {}
    }

    /**
     * The new item's index comes from nextIndex on the list before adding, so the order of calls
     * fixes each tab's index. The method returns the result of list.add.
     */
    private fun addFragmentBinding(
        list: MutableList<PageItem<BaseFragment>>,
        fragment: BaseFragment,
        container: ViewGroup,
        selected: Float,
        unselected: Float
    ): Boolean {
        return list.add(
            PageItem(
                list.nextIndex(),
                fragment,
                container,
                PageState(selected, unselected)
            )
        )
    }

    override fun onBackPressed() {
        val fragment = mFragmentBindings.elementOrNull(
            findViewById<SwipeControlledViewPager?>(R.id.homePager)!!.currentItem
        )?.fragment
        // While the current fragment's handleBackPress returns true, the back press is consumed and
        // the activity stays open.
        if (fragment == null || !fragment.handleBackPress()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        findViewById<LinearLayoutCompat>(R.id.llPhone).
            setOnClickListener(tabClickListener)
        findViewById<LinearLayoutCompat>(R.id.llApps).
            setOnClickListener(tabClickListener)
        findViewById<LinearLayoutCompat>(R.id.llTopApps).
            setOnClickListener(tabClickListener)
        findViewById<LinearLayoutCompat>(R.id.llSettings).
            setOnClickListener(tabClickListener)

        /* ---------- init binding list ---------- */
        mFragmentBindings = mutableListOf()

        // The order of these four calls sets the page order: phone, apps, top apps, settings. In
        // each call, 1.0 and 0.3 are the alpha values for the selected and unselected states.
        addFragmentBinding(
            mFragmentBindings,
            PhoneInfoFragment(),
            findViewById<LinearLayoutCompat?>(R.id.llPhone)!!,
            1.0f,
            0.3f
        )

        addFragmentBinding(
            mFragmentBindings,
            AppListFragment(),
            findViewById<LinearLayoutCompat?>(R.id.llApps)!!,
            1.0f,
            0.3f
        )

        addFragmentBinding(
            mFragmentBindings,
            TopAppsFragment(),
            findViewById<LinearLayoutCompat?>(R.id.llTopApps)!!,
            1.0f,
            0.3f
        )

        addFragmentBinding(
            mFragmentBindings,
            SettingsFragment(),
            findViewById<LinearLayoutCompat?>(R.id.llSettings)!!,
            1.0f,
            0.3f
        )

        /* ---------- adapter + viewpager ---------- */
        pagerAdapter = FragmentListAdapter(
            supportFragmentManager,
            mFragmentBindings
        )

        val pager = findViewById<SwipeControlledViewPager>(R.id.homePager)
        pager.adapter = pagerAdapter
        pager.offscreenPageLimit = 3  // 3 tabs keeps them in memory so that they don't recreate when select another
        /* ---------- default selection ---------- */
        val defaultBinding = mFragmentBindings.elementOrNull(2)!!
        tabClickListener.onClick(defaultBinding.container)

        // The listener is added after the default selection, so that first setCurrentItem is not
        // reported to onPageSelected.
        pager.addOnPageChangeListener(pageChangeListener)


        handler.postDelayed(NoOpRunnable, TimeUnit.SECONDS.toMillis(10));
        // EventBus is only registered in onStart, so the current download state is applied here by
        // calling the handler directly.
        if (ImageLoader.isDownloading) onMessageEvent(BooleanWrapper(true));

        // Force update check
        ConfigManager.instance
            .requestConfig(
                ForceUpdateConfigListener(
                    UpdateManager.instance,
                    this@HomeActivity
                )
            )

        // Keeps the window from resizing or panning when the soft keyboard opens.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BooleanWrapper) {
        // The null-safe lookup makes this a no-op if the progress bar is not in the layout.
        findViewById<SmoothProgressBar?>(R.id.pbDataLoading)?.visibility =
            if (event.value) View.VISIBLE else View.GONE
    }


    override fun onStart() {
        super.onStart()

        try {
            // The isRegistered check avoids registering twice, which EventBus rejects with an
            // exception.
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this)
        } catch (ignored: Throwable) {
            Logger.error("EventBus register failed", ignored)
        }
    }

    override fun onStop() {
        super.onStop()
        try {
            if (EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().unregister(this)
        } catch (ignored: Throwable) {
            Logger.error("EventBus unregister failed", ignored)
        }
    }

    companion object {
        private fun getBindingFromView(
            activity: HomeActivity,
            view: View?
        ): PageItem<BaseFragment>? {
            // Reads the PageItem stored in the view's tag. A missing tag or a value of another
            // type gives null.
            return (view?.getTag(R.id.fragment_binding_tag) as? PageItem<*>?)
                as PageItem<BaseFragment>?
        }

        private fun setTabSelected(
            activity: HomeActivity,
            pageItem: PageItem<BaseFragment>?,
            selected: Boolean
        ) {
            // Assumes child 0 of the container is an ImageView and child 1 a TextView, and gives
            // both the same alpha. With the values from onCreate, that is 1.0 when selected and
            // 0.3 otherwise.
            if (pageItem != null) {
                val state = pageItem.pageState
                (pageItem.container.getChildAt(0) as ImageView)
                    .alpha =
                    if (selected) state.selected else state.unSelected
                (pageItem.container.getChildAt(1) as TextView)
                    .alpha =
                    if (selected) state.selected else state.unSelected
            }
        }

        private object NoOpRunnable : Runnable {
            override fun run() {}
        }
    }

    /**
     * Unlike the splash screen, this screen uses the bottom banner placement.
     */
    override fun getAdPlacement(): AdsManager.AdPlacementIdEnum {
        return AdsManager.AdPlacementIdEnum.AD_BANNER_BOTTOM_MAIN
    }
}

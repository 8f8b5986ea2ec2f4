/*
 * Base fragment for the app's tab screens. It forwards analytics to the hosting BaseActivity,
 * resets scroll position on the UI thread, and in onViewCreated reserves bottom space for the tab
 * bar plus the banner height of the configured ad provider. The reserved height goes into the
 * bottom padding of the two lists of TopAppsFragment or AppListFragment, or otherwise into the
 * height of a vBottomEmpty spacer. Subclasses call super.onViewCreated to get this spacing and the
 * plus-icon handler. Logging, scrolling and plus-icon navigation are skipped when the host is not
 * a BaseActivity.
 */
package app.base

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import app.images.Logger
import app.images.StringUtils
import app.list.adapter.AppListFragment
import app.ui.topapps.TopAppsFragment
import com.adcolony.sdk.AdColonyAdSize
import com.facebook.ads.AdSize
import com.teldevio.similarapps.R
import com.teldevio.similarapps.additional.AdditionalActionsActivity
import com.teldevio.similarapps.ads.AdsDataRemoteConfig
import com.teldevio.similarapps.ads.AdsManager

abstract class BaseFragment : Fragment() {

    /**
     * Returns true when the fragment consumed the back press. By default it does not.
     */
    open fun handleBackPress(): Boolean {
        return false
    }

    fun logFragmentEvent(eventName: String, params: Bundle) {
        val activity = this.activity as? BaseActivity?
        activity?.logEvent(eventName, params)
    }

    /**
     * Locks the fragment and then the activity before posting. The scroll itself runs later on the
     * UI thread through ResetScrollViewRunnable.
     */
    @Synchronized
    open fun scrollToTop(scrollView: ScrollView?) {
        if (scrollView == null || activity !is BaseActivity) {
            return
        }
        val activity = this.activity as BaseActivity

        synchronized(activity) {
            activity.runOnUiThread(ResetScrollViewRunnable(scrollView))
        }
    }

    /**
     * Each subclass picks the view to scroll back to the top.
     */
    abstract fun setupScroll()

    /**
     * Subclasses call super.onDestroyView first, and this already runs clearViewCache for them.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Does nothing by default. Subclasses that keep their own view caches empty them here.
     */
    open fun clearViewCache() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Leave room at the bottom for the tab bar and the banner ad
        try {
            val activity = this.activity as? BaseActivity?
            var deltaHeight = 0
            val adPlacement = activity?.getAdPlacement()
            if (adPlacement != null) {
                val options = AdsManager.instance
                    .getAdOptionsFromRemoteConfig(
                        adPlacement,
                        "banner"
                    )
                if (options != null && !StringUtils.isEmpty(options.items)) {
                    val item: AdsDataRemoteConfig.AdPlacementId.AdData? = AdsManager.instance.getBannerItem(
                        options,
                        "banner"
                    )
                    if (item != null) {
                        // For AdColony and Facebook, the dp height is converted to pixels as
                        // height * densityDpi / 160, using the system display metrics. For
                        // example, a height of 50 at 480 dpi gives 50 * 480 / 160 = 150 px. AdMob
                        // converts through getHeightInPixels instead.
                        when (item.provider) {
                            "adcolony" -> deltaHeight =
                                (AdColonyAdSize.BANNER.height * Resources.getSystem().displayMetrics.densityDpi / 160.0f).toInt()

                            "admob" -> deltaHeight =
                                com.google.android.gms.ads.AdSize.BANNER.getHeightInPixels(requireContext())

                            "facebook" -> deltaHeight =
                                (AdSize.BANNER_HEIGHT_50.height * Resources.getSystem().displayMetrics.densityDpi / 160.0f)
                                    .toInt()
                        }
                    }
                }
            }
            // getDimension returns pixels. For example, 168.0 px plus a deltaHeight of 150 gives
            // 318.0, which rounds to 318.
            val height = resources.getDimension(R.dimen.bottom_tab_height) + deltaHeight
            // Math.round would quietly return 0 for NaN. The throw lands in the catch below, and
            // no spacing is applied.
            if (java.lang.Float.isNaN(height)) throw IllegalArgumentException("Cannot round NaN value.")

            val heightRounded = Math.round(height)
            // The height is added to the current bottom padding rather than replacing it. If one
            // of the lists is missing, the safe call skips it.
            if (this is TopAppsFragment) {
                var view = this.view?.findViewById<View>(R.id.rvTopApps)
                view?.setPadding(view.paddingLeft,
                    view.paddingTop, view.paddingRight, view.paddingBottom
                            + heightRounded)

                view = this.view?.findViewById(R.id.rvSearchResult)
                view?.setPadding(view.paddingLeft, view.paddingTop,
                    view.paddingRight, view.paddingBottom
                            + heightRounded)
            } else if (this is AppListFragment) {
                var view = this.view?.findViewById<View>(R.id.rvMyApps)
                view?.setPadding(view.paddingLeft,
                    view.paddingTop, view.paddingRight, view.paddingBottom
                            + heightRounded)

                view = this.view?.findViewById(R.id.rvSearchResult)
                view?.setPadding(view.paddingLeft, view.paddingTop,
                    view.paddingRight, view.paddingBottom
                            + heightRounded)
            } else {
                // Other fragments reserve the space by setting the height of a vBottomEmpty
                // spacer. Without that view, params stays null and nothing changes.
                var params: ViewGroup.LayoutParams? = null
                val view = this.view?.findViewById<View?>(R.id.vBottomEmpty)

                if (view != null) {
                    params = view.layoutParams
                }

                params?.height = heightRounded
                view?.layoutParams = params
            }
        } catch (ex: Throwable) {
            // The failure is only logged, so the plus-icon setup below still runs.
            Logger.logException("error adjustBottomViewHeight", ex)
        }

        // The search uses the fragment's own view, so a fragment layout with its own ivPlus gets
        // this handler. The logged content is the fragment's class name.
        view.findViewById<View?>(R.id.ivPlus)?.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val simpleName = this@BaseFragment.javaClass.simpleName
                    val activity = this@BaseFragment.activity as? BaseActivity?
                    activity?.logSelectContent(
                        bundleKeyId = "plusIcon",
                        bundleKeyContent = simpleName
                    )

                    // activity is read at click time. If it is not a BaseActivity, both logging and
                    // navigation are skipped.
                    val activity2 = this@BaseFragment.activity as? BaseActivity?
                    if (activity2 != null) {
                        activity2.startActivity(
                            Intent(
                                activity2, AdditionalActionsActivity::class.java
                            )
                        )
                    }
                }
            }
        )
    }
}

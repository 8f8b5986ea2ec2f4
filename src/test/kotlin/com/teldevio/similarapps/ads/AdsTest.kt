/*
 * Checks three things in AdsManager: which banner each placement shows, how much bottom room the
 * four home tabs leave for the main banner, and the reward ads behind the support row. ads()
 * builds the ads_config remote-config entry, and item() builds each of its items. The tests run at
 * xxhdpi, so dp() scales by a density of 3 and rounds, which matches the pixel sizes read from
 * views. A banner is identified by the class of its container's first child. Reward ads are read
 * by reflection from the activity's private rewardAd list.
 */
package com.teldevio.similarapps.ads

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.billing.BillingManager
import app.images.Prefs
import app.list.adapter.AppListFragment
import app.similar.settings.SettingsFragment
import app.ui.phone.PhoneInfoFragment
import app.ui.topapps.TopAppsFragment
import com.adcolony.sdk.AdColonyAdView
import com.teldevio.similarapps.R
import com.teldevio.similarapps.additional.AdditionalActionsActivity
import com.teldevio.similarapps.ads.AdsManager.AdPlacementIdEnum.AD_BANNER_BOTTOM_INFO
import com.teldevio.similarapps.ads.AdsManager.AdPlacementIdEnum.AD_BANNER_BOTTOM_INFO_DETAIL
import com.teldevio.similarapps.ads.AdsManager.AdPlacementIdEnum.AD_BANNER_BOTTOM_MAIN
import com.teldevio.similarapps.ads.AdsManager.AdPlacementIdEnum.AD_BANNER_BOTTOM_VIEWALL
import com.teldevio.similarapps.home.HomeActivity
import com.teldevio.similarapps.support.AppTestRunner
import com.teldevio.similarapps.support.TestData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import kotlin.math.roundToInt

/** J19: banners per placement, the room the home tabs leave for them, reward ads (J13: the support row). */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "xxhdpi")
class AdsTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The JSON has the shape {"data":{"<placement>":{"items":[...]}}}, one key per placement id.
     */
    private fun ads(vararg placements: Pair<String, List<Any>>) = "ads_config" to
        TestData.json(mapOf("data" to placements.associate { (id, items) -> id to mapOf("items" to items) }))

    /**
     * The default id is "<provider>-<type>", for example "admob-banner". Tests pass id = "" to
     * build an item with an empty id.
     */
    private fun item(provider: String, type: String = "banner", id: String = "$provider-$type") =
        mapOf("id" to id, "provider" to provider, "type" to type)

    /** The bottom room of each home tab: list padding of the list tabs, spacer height of the others. */
    private fun homeRoom(home: HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()): List<Int> {
        // Finds the first fragment of the given class among home's fragments. It throws if that
        // tab has no fragment.
        fun <T : Fragment> tab(type: Class<T>) = home.supportFragmentManager.fragments.first(type::isInstance).requireView()
        return listOf(
            tab(TopAppsFragment::class.java).findViewById<View>(R.id.rvTopApps)!!.paddingBottom,
            tab(AppListFragment::class.java).findViewById<View>(R.id.rvMyApps)!!.paddingBottom,
            tab(PhoneInfoFragment::class.java).findViewById<View>(R.id.vBottomEmpty)!!.layoutParams.height,
            tab(SettingsFragment::class.java).findViewById<View>(R.id.vBottomEmpty)!!.layoutParams.height,
        )
    }

    /**
     * At density 3, dp(106) is 318 px.
     */
    private fun dp(value: Int) = (value * app.resources.displayMetrics.density).roundToInt()

    @Test
    fun homeShowsTheMainBannerAndItsTabsMakeRoomForIt() {
        TestData.bucket()
        TestData.remoteConfig(ads("ad_banner_bottom_main" to listOf(item("admob"))))
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Every tab leaves 56 dp plus the 50 dp banner, which is 106 dp or 318 px, whether that
        // room is list padding or spacer height.
        assertEquals(List(4) { dp(56 + 50) }, homeRoom(home))
        val banner = home.findViewById<FrameLayout>(R.id.adView)!!.getChildAt(0)
        // An admob item in the main placement puts an admob AdView first in the adView container.
        assertEquals(com.google.android.gms.ads.AdView::class.java, banner.javaClass)
    }

    @Test
    fun tabsMakeRoomForTheBannerOfEachProviderOrNone() {
        TestData.bucket()
        // A unity item adds no banner height, so the tabs leave only 56 dp. The provider name is
        // passed as the assertion message.
        for ((provider, height) in listOf("facebook" to 50, "adcolony" to 50, "unity" to 0)) {
            TestData.remoteConfig(ads("ad_banner_bottom_main" to listOf(item(provider))))
            // Calling homeRoom with no argument builds a new HomeActivity on each pass, so each
            // config is read afresh.
            assertEquals(provider, List(4) { dp(56 + height) }, homeRoom())
        }
    }

    @Test
    fun bannerIsTheFirstSupportedCompleteBannerItemOfItsPlacement() {
        TestData.bucket()
        val activity = Robolectric.buildActivity(Activity::class.java).create().get()
        fun shown(placement: AdsManager.AdPlacementIdEnum): Class<*>? {
            val container = FrameLayout(activity)
            AdsManager.instance.banner(activity, placement, container)
            // null means the manager added nothing to the container.
            return container.getChildAt(0)?.javaClass
        }
        val config = ads(
            "ad_banner_bottom_main" to listOf(item("unity"), item("admob", id = ""), item("admob", "reward"), item("facebook"), item("admob")),
            "ad_banner_bottom_info" to listOf(item("adcolony")),
            "ad_banner_bottom_viewall" to listOf(item("unity")),
        )
        TestData.remoteConfig(config)
        assertEquals(com.facebook.ads.AdView::class.java, shown(AD_BANNER_BOTTOM_MAIN))
        assertEquals(AdColonyAdView::class.java, shown(AD_BANNER_BOTTOM_INFO))
        // viewall holds only a unity item, and info_detail has no entry at all, so neither shows a
        // banner.
        assertNull(shown(AD_BANNER_BOTTOM_VIEWALL))
        assertNull(shown(AD_BANNER_BOTTOM_INFO_DETAIL))
        // An ads_config whose data is an array of numbers gives no banner, and the test expects
        // nothing to be thrown.
        TestData.remoteConfig("ads_config" to """{"data":[1]}""")
        assertNull(shown(AD_BANNER_BOTTOM_MAIN))
        TestData.remoteConfig(config)
        Prefs.putBoolean(BillingManager.removeAdsSku, true)
        // With the remove-ads pref set, the main placement shows nothing even though the config is
        // valid.
        assertNull(shown(AD_BANNER_BOTTOM_MAIN))
    }

    @Test
    fun supportRowShowsTheFirstReadyRewardAdOfTheEligibleItemsElsePleaseWaitAndReleasesThemOnDestroy() {
        fun open() = Robolectric.buildActivity(AdditionalActionsActivity::class.java,
            Intent(app, AdditionalActionsActivity::class.java)).setup()
        // Finds the support row by its title text, since the row order can vary.
        fun ActivityController<AdditionalActionsActivity>.tapSupport() = get().findViewById<ViewGroup>(R.id.llHost)!!.children
            .first { it.findViewById<TextView>(R.id.tvTitle)!!.text == app.getString(R.string.support_the_developer) }.performClick()
        TestData.bucket()
        TestData.remoteConfig()
        open().tapSupport()
        // With no ads_config, no reward ad is ready, so tapping support shows please_wait_ad.
        assertEquals(app.getString(R.string.please_wait_ad), ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()

        TestData.remoteConfig(ads("ad_fullscreen_support" to listOf(item("unity", "reward"), item("facebook", "reward"),
            item("admob", "reward", id = ""), item("admob"), item("adcolony", "reward"))))
        val screen = open()
        // rewardAd is private and read by reflection, so this test depends on that field name
        // staying the same.
        val field = AdditionalActionsActivity::class.java.getDeclaredField("rewardAd").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        fun loaded() = field.get(screen.get()) as List<GenericRewardAdView>
        val first = loaded()
        assertEquals(listOf(true, true), first.map { it.isReady() })

        screen.tapSupport()
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals(app.getString(R.string.thank_you_for_your_support), ShadowToast.getTextOfLatestToast())
        // One tap shows a single thank-you toast and leaves the earlier ads no longer ready.
        assertEquals(listOf(false, false), first.map { it.isReady() })
        val reloaded = loaded()
        // The field now holds a new list of two ready ads, so the screen loads fresh ones after
        // showing.
        assertEquals(listOf(true, true), reloaded.map { it.isReady() })

        screen.pause().stop().destroy()
        // Destroying the activity leaves the reloaded ads not ready, so the screen releases them
        // on destroy.
        assertEquals(listOf(false, false), reloaded.map { it.isReady() })
    }
}

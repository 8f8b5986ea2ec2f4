/*
 * Drives AdditionalActionsActivity through Robolectric to check which action rows appear, in what
 * order, and what tapping each one does. The rows() helper finds each row by matching its tvTitle
 * text against the six strings in defaultOrder. Because of this, rows() and tap() work with string
 * resource ids and not with view positions. Bucket and remote config are set through TestData
 * before the screen opens. The tests call pause().resume() to make the screen rebuild its rows
 * after the config or a purchase changes. Results are read from Prefs, BillingManager, the latest
 * toast and the next started activity.
 */
package com.teldevio.similarapps.additional

import a.c.a.a.d
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import app.billing.BillingManager
import app.images.Prefs
import app.list.adapter.AppListFragment
import com.teldevio.similarapps.R
import com.teldevio.similarapps.home.HomeActivity
import com.teldevio.similarapps.support.AppTestRunner
import com.teldevio.similarapps.support.TestData
import com.teldevio.similarapps.support.awaitMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** J13: AdditionalActionsActivity and BillingManager on the billing and ad stand-ins. */
@RunWith(AppTestRunner::class)
class AdditionalActionsTest {
    private val ads = R.string.remove_ads
    private val support = R.string.support_the_developer
    private val suggest = R.string.suggest_new_apps
    private val premium = R.string.like_our_app_a_lot
    private val feedback = R.string.feedback
    private val rate = R.string.rate_us
    /**
     * This is the order expected when additional_order is missing or unusable. rows() also uses it
     * as the lookup table from title text back to resource id.
     */
    private val defaultOrder = listOf(ads, support, suggest, premium, feedback, rate)
    private val app = RuntimeEnvironment.getApplication()

    /**
     * By default the screen is opened with an intent to itself. The settings test passes in the
     * intent that HomeActivity started.
     */
    private fun open(intent: Intent = Intent(app, AdditionalActionsActivity::class.java)) =
        Robolectric.buildActivity(AdditionalActionsActivity::class.java, intent).setup()

    private fun ActivityController<AdditionalActionsActivity>.rows(): List<Int> {
        val titles = get().findViewById<ViewGroup>(R.id.llHost)!!.children.map { it.findViewById<TextView>(R.id.tvTitle)!!.text }
        // first() throws if a title matches none of the six strings, so an unexpected row fails
        // the test.
        return titles.map { t -> defaultOrder.first { app.getString(it) == t } }.toList()
    }

    private fun ActivityController<AdditionalActionsActivity>.tap(row: Int) =
        get().findViewById<ViewGroup>(R.id.llHost)!!.getChildAt(rows().indexOf(row)).performClick()

    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun settingsRemoveAdsAndThePlusIconOpenTheActionsInTheDefaultOrder() {
        TestData.bucket()
        TestData.remoteConfig()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Idling the main looper lets the work posted by home finish before the clicks.
        shadowOf(Looper.getMainLooper()).idle()
        home.findViewById<View>(R.id.llRemoveAds)!!.performClick()
        // nextStartedActivity removes the intent it returns, so the next read gets only the intent
        // started by the plus icon.
        val fromSettings = shadowOf(home).nextStartedActivity
        home.supportFragmentManager.fragments.first { it is AppListFragment }.requireView()
            .findViewById<View>(R.id.ivPlus)!!.performClick()
        assertEquals(fromSettings.component, shadowOf(home).nextStartedActivity.component)
        assertEquals(defaultOrder, open(fromSettings).rows())
    }

    @Test
    fun rowsFollowAdditionalOrderElseTheDefaultOrder() {
        TestData.bucket()
        val screen = open()
        // A JSON array keeps the names it knows in its own order and drops "unknown". null, a JSON
        // object, a truncated array and an empty string all fall back to defaultOrder.
        for ((order, rows) in listOf(
            """["rate","unknown","support"]""" to listOf(rate, support),
            "null" to defaultOrder, """{"rate":1}""" to defaultOrder, """["rate"""" to defaultOrder, "" to defaultOrder,
        )) {
            TestData.remoteConfig("additional_order" to order)
            screen.pause().resume()
            // The config value is passed as the assertion message, so a failure names the case.
            assertEquals(order, rows, screen.rows())
        }
    }

    @Test
    fun purchaseQueryResetsStoredFlagsOwnedSkusHideTheirRowsFailedLaunchToasts() {
        TestData.bucket()
        TestData.remoteConfig()
        Prefs.putBoolean(BillingManager.removeAdsSku, true)
        Prefs.putBoolean(BillingManager.premiumSku, true)
        val screen = open()
        assertEquals(defaultOrder, screen.rows())
        // Both flags were set to true beforehand but read false once the screen opens. Querying
        // purchases on open resets them, which is why all six rows still show.
        assertFalse(BillingManager.removeAds || BillingManager.isPremium())

        d.last.completePurchase(BillingManager.removeAdsSku, true)
        screen.pause().resume()
        // After the remove-ads purchase completes and the screen resumes, only that row is hidden
        // and the others keep their order.
        assertEquals(listOf(support, suggest, premium, feedback, rate), screen.rows())

        d.last.endConnection()
        // Once d.last.endConnection() has been called, tapping premium cannot start a purchase and
        // shows the failed_purchase toast.
        screen.tap(premium)
        assertEquals(app.getString(R.string.failed_purchase), toast())
    }

    @Test
    fun removeAdsAndPremiumRowsBuyTheirSkuAndRebuildTwoSecondsAfterSuccess() {
        TestData.bucket()
        TestData.remoteConfig()
        val screen = open()
        for ((row, sku, message) in listOf(
            Triple(ads, BillingManager.removeAdsSku, R.string.ads_remove_success),
            Triple(premium, BillingManager.premiumSku, R.string.premium_success),
        )) {
            screen.tap(row)
            assertEquals(sku, d.last.launchedSku)
            // Until the purchase completes, the pref stays false and the row stays listed, even
            // after pending main-thread work has run.
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(Prefs.getBoolean(sku))
            assertTrue(row in screen.rows())

            // The second argument is true only for the remove-ads row.
            d.last.completePurchase(sku, row == ads)
            assertTrue(Prefs.getBoolean(sku))
            assertEquals(app.getString(message), toast())
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900))
            assertTrue(row in screen.rows())
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The row is still there 1900 ms after success and gone at 2000 ms, so the screen
            // rebuilds its rows two seconds after a purchase succeeds.
            assertFalse(row in screen.rows())
        }
    }

    @Test
    fun suggestAndFeedbackMailTheConfigAddressRateOpensTheStorePage() {
        TestData.bucket()
        TestData.remoteConfig()
        val screen = open()
        for (row in listOf(suggest, feedback)) {
            screen.tap(row)
            var mail: Intent? = null
            // The mail intent may start after a delay, so awaitMain polls until an activity starts
            // and keeps that intent.
            awaitMain { shadowOf(screen.get()).nextStartedActivity?.also { mail = it } != null }
            assertEquals(Intent.ACTION_SENDTO, mail!!.action)
            assertEquals(Uri.parse("mailto:team@example.com"), mail!!.data)
        }
        screen.tap(rate)
        val store = shadowOf(screen.get()).nextStartedActivity
        // The rate row opens the store details page for the app's own package.
        assertEquals(Uri.parse("market://details?id=${app.packageName}"), store.data)
    }
}

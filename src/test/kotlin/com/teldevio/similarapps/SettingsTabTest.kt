/*
 * Exercises the settings tab inside HomeActivity: the intent each row starts, the fallbacks when
 * no config exists, the timed hat icon and the India-only made-in label. openSettings builds Home,
 * taps the settings entry and idles the main looper so the SettingsFragment is attached, then
 * returns its view. tap clicks one row, idles again and pops the intent it started. Before each
 * test the default zone moves outside India, and it is restored afterwards, since the India check
 * reads the zone.
 */
package com.teldevio.similarapps

import a.c.a.a.d
import android.content.Intent
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.billing.BillingManager
import app.images.IndiaDetector
import app.similar.settings.SettingsFragment
import com.teldevio.similarapps.additional.AdditionalActionsActivity
import com.teldevio.similarapps.home.HomeActivity
import com.teldevio.similarapps.settings.FontSettingsActivity
import com.teldevio.similarapps.support.AppTestRunner
import com.teldevio.similarapps.support.TestData
import java.time.Duration
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class SettingsTabTest {
    private lateinit var controller: ActivityController<HomeActivity>
    private lateinit var home: HomeActivity
    /**
     * Captured at construction, before outsideIndia runs, so restoreZone puts back the zone the
     * JVM had.
     */
    private val zone = TimeZone.getDefault()

    @Before
    fun outsideIndia() = TimeZone.setDefault(TimeZone.getTimeZone("Europe/Helsinki"))

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    private fun openSettings(): View {
        // Kept in a field so a test can drive the lifecycle, as the hat test does with pause().
        controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        home = controller.get()
        home.findViewById<View>(R.id.llSettings).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return home.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single().requireView()
    }

    /**
     * nextStartedActivity removes what it returns, so the result is only what this tap started, or
     * null if nothing.
     */
    private fun tap(view: View, id: Int): Intent? {
        view.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(home).nextStartedActivity
    }

    @Test
    fun settingsTabShowsVersionAndOpensEachEntry() {
        TestData.bucket()
        val view = openSettings()
        val pkg = home.packageName
        assertEquals("Version: 1.0", view.findViewById<TextView>(R.id.tvVersion).text.toString())
        assertEquals("market://details?id=$pkg", tap(view, R.id.llRate)!!.dataString)
        // Share wraps a send intent in a chooser; the link is in EXTRA_TEXT of the inner intent.
        val share = tap(view, R.id.llShare)!!
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertEquals("https://example.com/share",
            share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("mailto:team@example.com", tap(view, R.id.llEmail)!!.dataString)
        assertEquals("https://example.com/privacy", tap(view, R.id.llPrivacy)!!.dataString)
        assertEquals("https://example.com/terms", tap(view, R.id.llTerms)!!.dataString)
        assertEquals("https://example.com/social", tap(view, R.id.llSocial)!!.dataString)
        // The language row opens its panel in place and starts nothing; tapping the fade behind it
        // closes it again.
        assertNull(tap(view, R.id.llLanguage))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.llLanguageRoot).visibility)
        tap(view, R.id.vLanguageFade)
        assertEquals(View.GONE, view.findViewById<View>(R.id.llLanguageRoot).visibility)
        assertEquals(AdditionalActionsActivity::class.java.name, tap(view, R.id.llRemoveAds)!!.component!!.className)
        assertEquals(FontSettingsActivity::class.java.name, tap(view, R.id.llFont)!!.component!!.className)
        // Outside India the label is GONE, not just hidden.
        assertEquals(View.GONE, view.findViewById<View>(R.id.tvMadeInIndia).visibility)
    }

    @Test
    fun withoutConfigLinksShowConfigNotFoundAndShareSendsStoreLink() {
        // With no config the link rows have nothing to open: each toasts the not-found text, while
        // share falls back to a store link with the package name.
        TestData.bucket(config = null)
        val view = openSettings()
        val notFound = home.getString(R.string.config_data_not_found)
        for (id in listOf(R.id.llEmail, R.id.llPrivacy, R.id.llTerms, R.id.llSocial)) {
            // Reset so the toast read below comes from this tap.
            ShadowToast.reset()
            assertNull(tap(view, id))
            assertEquals(notFound, ShadowToast.getTextOfLatestToast())
        }
        assertEquals("https://play.google.com/store/apps/details?id=${home.packageName}",
            tap(view, R.id.llShare)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun hatIconChangesOnlyForPremiumOnTapAndEveryFiveSecondsWhileResumed() {
        TestData.bucket()
        val icon = openSettings().findViewById<ImageView>(R.id.ivAppIconInSettings)
        val looper = shadowOf(Looper.getMainLooper())
        // Resource id the current drawable came from; null once the drawable is cleared.
        fun shown() = icon.drawable?.let { shadowOf(it).createdFromResId }
        val hats = listOf(R.drawable.hat_1, R.drawable.hat_2, R.drawable.hat_3, R.drawable.hat_4)
        // Not premium yet: a tap and six seconds of looper time leave the launcher icon.
        icon.performClick()
        looper.idleFor(Duration.ofSeconds(6))
        assertEquals(R.mipmap.ic_launcher, shown())

        // Once the premium purchase completes, a tap shows one of the four hats at once.
        d.last.completePurchase(BillingManager.premiumSku, true)
        icon.performClick()
        assertTrue(shown() in hats)
        icon.setImageDrawable(null) // so the next change shows
        // While resumed, five seconds bring the next timed change.
        looper.idleFor(Duration.ofSeconds(5))
        assertTrue(shown() in hats)
        // After pause, six seconds bring no change, so the cleared drawable stays null.
        controller.pause()
        icon.setImageDrawable(null)
        looper.idleFor(Duration.ofSeconds(6))
        assertNull(shown())
    }

    @Test
    fun madeInLabelOnlyInIndiaByCountryZoneOrLocaleAndTapPicksAnotherEmoji() {
        val app = RuntimeEnvironment.getApplication()
        val phone = shadowOf(app.getSystemService(TelephonyManager::class.java))
        assertFalse(IndiaDetector.isIndia(app))
        // Each source alone is enough: network country, SIM country, locale region or zone. The
        // SIM and locale are set back to non-India values before the zone is tried.
        phone.setNetworkCountryIso("in")
        assertTrue(IndiaDetector.isIndia(app))
        phone.setNetworkCountryIso("")
        // An upper-case three-letter SIM code counts as well as a lowercase two-letter one.
        phone.setSimCountryIso("IND")
        assertTrue(IndiaDetector.isIndia(app))
        phone.setSimCountryIso("fi")
        RuntimeEnvironment.setQualifiers("hi-rIN")
        assertTrue(IndiaDetector.isIndia(app))
        RuntimeEnvironment.setQualifiers("en-rUS")
        assertFalse(IndiaDetector.isIndia(app))
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        assertTrue(IndiaDetector.isIndia(app))

        TestData.bucket()
        val label = openSettings().findViewById<TextView>(R.id.tvMadeInIndia)
        assertEquals(View.VISIBLE, label.visibility)
        // Thirty taps are collected as a set: every text keeps the fixed prefix, and at least two
        // different endings must appear.
        val texts = (1..30).map { label.performClick(); label.text.toString() }.toSet()
        assertTrue(texts.all { it.startsWith("Made in \uD83C\uDDEE\uD83C\uDDF3 with ") })
        assertTrue(texts.size > 1)
    }
}

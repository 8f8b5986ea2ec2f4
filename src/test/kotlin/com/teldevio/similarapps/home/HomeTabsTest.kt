/*
 * Robolectric tests of the home screen: tab taps and pager swipes pick pages and dim the other
 * tabs, tapping the selected tab scrolls its list to the top, back closes the search and language
 * panels before finishing, the loading bar follows a phone-info download, and the phone page shows
 * a matched or unmatched phone. Each test opens the screen with startHome, passing TestData JSON
 * where it needs specific data, and checks views by id; AppTestRunner resets the listed singletons
 * first.
 */
package com.teldevio.similarapps.home

import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import app.phoneinfo.cache.PhoneInfoLoader
import com.teldevio.similarapps.R
import com.teldevio.similarapps.support.AppTestRunner
import com.teldevio.similarapps.support.TestData.app
import com.teldevio.similarapps.support.TestData.packages
import com.teldevio.similarapps.support.TestData.phone
import com.teldevio.similarapps.support.TestData.phones
import com.teldevio.similarapps.support.awaitMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLog

@RunWith(AppTestRunner::class)
class HomeTabsTest {
    /**
     * Tab containers in pager order: the tab at index i selects page i, which the currentItem and
     * alpha assertions below depend on.
     */
    private val tabs = listOf(R.id.llPhone, R.id.llApps, R.id.llTopApps, R.id.llSettings)

    /**
     * Each tab's first two children must share one alpha, or single() throws; the result lists
     * those alphas in tab order, e.g. [.3, .3, 1, .3] when the third tab is selected.
     */
    private fun HomeActivity.alphas() = tabs.map { findViewById<ViewGroup>(it) }
        .map { listOf(it.getChildAt(0).alpha, it.getChildAt(1).alpha).distinct().single() }

    @Test
    fun tabTapsAndSwipesSelectPagesAndDimTheOtherTabs() {
        val home = startHome().get()
        val pager = home.findViewById<ViewPager>(R.id.homePager)
        assertEquals(4, pager.childCount)
        assertEquals(listOf("PhoneInfoFragment", "AppListFragment", "TopAppsFragment", "SettingsFragment"),
            tabs.map { home.page(it).javaClass.simpleName })
        // The screen opens on page 2, the top apps tab, not on the first page.
        assertEquals(2, pager.currentItem)
        assertEquals(listOf(.3f, .3f, 1f, .3f), home.alphas())

        idleFor(300) // the start selection holds swipes off for 300 ms
        pager.beginFakeDrag() // a drag to the right brings the page on the left
        // Five 60 px steps, each followed by 10 ms of idling, make a 300 px drag that settles on
        // page 1.
        repeat(5) { pager.fakeDragBy(60f); idleFor(10) }
        pager.endFakeDrag()
        assertEquals(1, pager.currentItem)
        assertEquals(listOf(.3f, 1f, .3f, .3f), home.alphas())

        home.findViewById<View>(R.id.llPhone).performClick()
        assertEquals(0, pager.currentItem)
        assertEquals(listOf(1f, .3f, .3f, .3f), home.alphas())
    }

    @Test
    fun tappingTheSelectedTabScrollsItsListToTop() {
        val many = (1..12).map { app("com.app$it") }
        val home = startHome(packages(many, many.map { it["package"] as String })).get()
        val list = home.search(R.id.llTopApps).views.mainList!!
        rows(list)
        list.scrollBy(0, 1500)
        // Proves the list really moved, so the zero offset checked after the tap is not trivially
        // true.
        assertTrue(list.computeVerticalScrollOffset() > 0)

        // Top Apps is already the selected start page, so this tap reselects it rather than
        // changing page.
        home.findViewById<View>(R.id.llTopApps).performClick()
        idleFor(2000)
        assertEquals(0, list.computeVerticalScrollOffset())
    }

    @Test
    fun backClosesAnOpenSearchOrLanguagePanelBeforeLeaving() {
        val home = startHome().get()
        val views = home.search(R.id.llTopApps).views
        views.searchIcon!!.performClick()
        views.searchInput!!.setText("Al")
        // Back with an open search clears its text and hides the input instead of leaving the
        // screen.
        home.onBackPressed()
        assertEquals("", views.searchInput!!.text.toString())
        assertEquals(View.GONE, views.searchInput!!.visibility)
        // Reopened with empty text, the next back hides the clear icon.
        views.searchIcon!!.performClick()
        home.onBackPressed()
        assertEquals(View.GONE, views.clearIcon!!.visibility)

        home.findViewById<View>(R.id.llSettings).performClick()
        val settings = home.page(R.id.llSettings).requireView()
        settings.findViewById<View>(R.id.llLanguage).performClick()
        // The first back only closes the language panel; the activity finishes on the second.
        home.onBackPressed()
        assertEquals(View.GONE, settings.findViewById<View>(R.id.llLanguageRoot).visibility)
        assertFalse(home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun loadingBarShowsWhileADownloadRuns() {
        val home = startHome().get()
        val bar = home.findViewById<View>(R.id.pbDataLoading)
        assertEquals(View.GONE, bar.visibility)
        // The bar shows as soon as a download starts and is gone after 10 ms of main-looper
        // idling.
        PhoneInfoLoader.downloadPhoneInfo()
        assertEquals(View.VISIBLE, bar.visibility)
        idleFor(10)
        assertEquals(View.GONE, bar.visibility)
    }

    /** Build's model and brand replace the matched phone's, so only the manufacturer comes from the data. */
    @Test
    fun phoneMatchedByManufacturerShowsItsImageAndCountry() {
        ShadowBuild.setManufacturer("Acme")
        // ACME matches Build's Acme despite the case difference, so the Other phone with Japan is
        // not used.
        val home = startHome(phones = phones(phone("Other", "countryName" to "Japan"), phone("ACME"))).get()
        val phone = home.page(R.id.llPhone).requireView()
        awaitMain { phone.text(R.id.tvCountry).isNotEmpty() }
        assertEquals("ACME", phone.text(R.id.tvManufacturer))
        assertEquals("Finland \uD83C\uDDEB\uD83C\uDDEE", phone.text(R.id.tvCountry))
        val image = phone.findViewById<ImageView>(R.id.ivPhoneIcon)
        assertEquals(View.VISIBLE, image.visibility)
        assertNotNull(image.drawable)
    }

    @Test
    fun phoneWithoutMatchShowsBuildValuesAndNotAvailableAndReportsIt() {
        // This test leaves Build's manufacturer as is, so the only phone, Other, does not match.
        val home = startHome(phones = phones(phone("Other"))).get()
        val phone = home.page(R.id.llPhone).requireView()
        awaitMain { phone.text(R.id.tvCountry).isNotEmpty() }
        assertEquals(listOf(Build.MODEL, Build.BRAND, Build.MANUFACTURER, home.getString(R.string.phone_info_not_available)),
            listOf(R.id.tvModel, R.id.tvBrand, R.id.tvManufacturer, R.id.tvCountry).map { phone.text(it) })
        assertEquals(View.GONE, phone.findViewById<View>(R.id.ivPhoneIcon).visibility)
        // Exactly one GeneralError analytics log carries the error message, so the failure is
        // reported once.
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").count {
            it.msg.startsWith("GeneralError") && it.msg.contains(home.getString(R.string.sorry_unable_to_display_phone_info))
        })
    }
}

/*
 * Exercises the My Apps and Top Apps tabs of HomeActivity, using the helpers beside it. startHome
 * writes package data for five apps and a four-entry top list, then waits until each list has an
 * adapter or a visible error. Tests install packages through the shadow package manager before
 * starting, which decides what My Apps holds. They then read rows, search views and started
 * intents. The search delay is driven with idleFor on the main looper, and background loads with
 * awaitMain. The tall w400dp-h2000dp screen lays out every row, so rows() sees them all.
 */
package com.teldevio.similarapps.home

import android.content.Context
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import app.list.adapter.AppInfoAdapter
import com.teldevio.similarapps.R
import com.teldevio.similarapps.info.InfoActivity
import com.teldevio.similarapps.support.AppTestRunner
import com.teldevio.similarapps.support.TestData.packages
import com.teldevio.similarapps.support.awaitMain
import com.teldevio.similarapps.viewall.ViewAllActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AppTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class HomeListsTest {

    @Test
    fun myAppsListsInstalledTopAppsInInstalledOrder() {
        // com.x is installed but is not a top app, and com.gone has no packages entry. Only Beta
        // and Alpha remain, in the order they were installed.
        install("com.b", "com.x", "com.gone", "com.a")
        val home = startHome().get()
        assertEquals(listOf("My Apps", "Beta", "Alpha"), rows(home.search(R.id.llApps).views.mainList!!))
    }

    @Test
    fun topAppsListsAppListEntriesFoundInPackagesInListOrder() {
        val home = startHome().get()
        // com.gone is left out because it has no packages entry. The other entries keep the top
        // list's order.
        assertEquals(listOf("Top Apps", "Gamma", "Alpha", "Beta"), rows(home.search(R.id.llTopApps).views.mainList!!))
    }

    @Test
    fun rowLayoutFollowsTheNumberOfAlternatives() {
        val list = startHome().get().search(R.id.llTopApps).views.mainList!!
        rows(list)
        // Child 0 is the header. Children 1 to 3 are Gamma with four alternatives, Alpha with one
        // and Beta with two.
        val (many, one, two) = (1..3).map { list.getChildAt(it) }
        // A single alternative goes into the right container.
        assertEquals("Xylo", one.findViewById<View>(R.id.rlContainerRight).text(R.id.tvAppName))
        assertEquals(listOf("Xylo", "Yak"), listOf(R.id.one, R.id.two).map { two.findViewById<View>(it).text(R.id.tvAppName) })
        assertNull(two.findViewById(R.id.tvMany))
        assertEquals(listOf("Xylo", "Yak"), listOf(R.id.one, R.id.two).map { many.findViewById<View>(it).text(R.id.tvAppName) })
        // Four alternatives show the first two and "+2" for the rest.
        assertEquals("+2", many.text(R.id.tvMany))
    }

    @Test
    fun emptyListsShowTheirMessagesAndHideTheIcons() {
        // With a top list of only an unknown package and nothing installed, My Apps shows its
        // empty message and Top Apps shows the error.
        val home = startHome(packages(apps, listOf("com.unknown"))).get()
        val error = home.getString(R.string.we_encountered_an_error, home.getString(R.string.please_report_to_dev))
        for ((tab, message) in listOf(R.id.llApps to home.getString(R.string.my_apps_empty_message), R.id.llTopApps to error)) {
            val views = home.search(tab).views
            assertEquals(message, views.mainErrorView!!.text.toString())
            assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE),
                listOf(views.mainErrorView, views.searchIcon, views.plusIcon).map { it!!.visibility })
        }
    }

    @Test
    fun missingPackageDataShowsTheErrorAndSearchFails() {
        install("com.a")
        // Without package data, My Apps shows the error even though com.a is installed, and a
        // search then fails.
        val home = startHome(packages = null).get()
        val mine = home.search(R.id.llApps)
        assertEquals(home.getString(R.string.we_encountered_an_error, home.getString(R.string.please_report_to_dev)),
            mine.views.mainErrorView!!.text.toString())
        assertEquals(View.GONE, mine.views.searchIcon!!.visibility)
        mine.search("Al")
        assertEquals(home.getString(R.string.search_failed), mine.views.searchErrorView!!.text.toString())
    }

    @Test
    fun searchRunsWhenTypingPausesAndCloseRestoresTheList() {
        val views = startHome().get().search(R.id.llTopApps).views
        views.searchIcon!!.performClick()
        // Tapping search swaps the icons for the input and clear icon.
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE),
            listOf(views.searchIcon, views.plusIcon, views.searchInput, views.clearIcon).map { it!!.visibility })
        views.searchInput!!.setText("g")
        idleFor(500)
        views.searchInput!!.setText("bET")
        // "g" was typed 500 ms before "bET". Nothing has run 799 ms after the last edit, so each
        // edit restarts the 800 ms wait.
        idleFor(799)
        assertEquals(View.GONE, views.resultsContainer!!.visibility)
        idleFor(1)
        assertEquals(View.GONE, views.mainList!!.visibility)
        awaitMain { views.searchResultsList!!.adapter != null }
        // "bET" matches Beta, so matching ignores case.
        assertEquals(listOf("Beta"), rows(views.searchResultsList!!))

        views.clearIcon!!.performClick()
        assertEquals("", views.searchInput!!.text.toString())
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE),
            listOf(views.searchIcon, views.plusIcon, views.searchInput, views.clearIcon).map { it!!.visibility })
        // After clearing, the input and clear icon hide at once. The main list comes back, and the
        // results hide, once 800 ms have passed.
        idleFor(800)
        assertEquals(View.VISIBLE, views.mainList!!.visibility)
        assertEquals(View.GONE, views.resultsContainer!!.visibility)
    }

    @Test
    fun searchFallsBackToAlternativesAndTellsWhenNothingMatches() {
        install("com.a", "com.b")
        val home = startHome().get()
        val top = home.search(R.id.llTopApps)
        top.search("yak")
        // "yak" matches no top-app name. The results instead list the top apps that have com.y as
        // an alternative, in top-list order: Gamma, then Beta.
        assertEquals(listOf("Gamma", "Beta"), rows(top.views.searchResultsList!!))
        top.search("zzz")
        // Top Apps shows a no-results message that suggests writing to the developer. My Apps,
        // below, shows the plain no-results message.
        assertEquals(home.getString(R.string.search_no_results_suggest_to_dev), top.views.searchErrorView!!.text.toString())

        val keyboard = home.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        keyboard.showSoftInput(top.views.searchInput, 0)
        assertTrue(shadowOf(keyboard).isSoftInputVisible)
        // The search action on the keyboard hides the soft input.
        top.views.searchInput!!.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertFalse(shadowOf(keyboard).isSoftInputVisible)

        // Clicking the container switches to the My Apps tab.
        home.findViewById<View>(R.id.llApps).performClick()
        val mine = home.search(R.id.llApps)
        mine.search("zzz")
        assertEquals(home.getString(R.string.search_no_results), mine.views.searchErrorView!!.text.toString())
    }

    @Test
    fun resumeReloadsTheListAndReplacesItOnlyWhenChanged() {
        install("com.b")
        val controller = startHome()
        val home = controller.get()
        home.findViewById<View>(R.id.llApps).performClick()
        val list = home.search(R.id.llApps).views.mainList!!
        val adapter = list.adapter as AppInfoAdapter
        val items = adapter.items
        controller.pause().resume() // same apps: the reload keeps the list it has
        // Sleeping and idling gives the background reload about half a second to finish before the
        // check.
        repeat(20) { Thread.sleep(25); idleFor(1) }
        // The same items instance shows that the adapter was not replaced when the apps had not
        // changed.
        assertSame(items, adapter.items)

        controller.pause()
        install("com.a")
        controller.resume()
        // Installing com.a between pause and resume changes the app set, so the adapter gets a new
        // items list.
        awaitMain { adapter.items !== items }
        assertEquals(listOf("My Apps", "Beta", "Alpha"), rows(list))
    }

    @Test
    fun rowButtonsOpenInfoStoreAndViewAllForTheirTaggedPackage() {
        val home = startHome().get()
        val list = home.search(R.id.llTopApps).views.mainList!!
        rows(list)
        // Child 2 is Alpha, after the header and Gamma.
        val alpha = list.getChildAt(2)
        fun click(row: View, slot: Int, button: Int) = row.findViewById<View>(slot).findViewById<View>(button).performClick()

        click(alpha, R.id.rlContainerLeft, R.id.bInfo)
        val info = shadowOf(home).nextStartedActivity
        assertEquals(InfoActivity::class.java.name, info.component!!.className)
        assertEquals("com.a", info.getStringExtra("bundle_packageName"))
        // The right-hand button opens the store page of Alpha's alternative, com.x.
        click(alpha, R.id.rlContainerRight, R.id.bInstallUninstall)
        assertEquals("market://details?id=com.x", shadowOf(home).nextStartedActivity.dataString)
        // Child 3 is Beta, so View All passes com.b.
        list.getChildAt(3).findViewById<View>(R.id.bViewAll).performClick()
        val viewAll = shadowOf(home).nextStartedActivity
        assertEquals(ViewAllActivity::class.java.name, viewAll.component!!.className)
        assertEquals("com.b", viewAll.getStringExtra("bundle_packageName"))
    }
}

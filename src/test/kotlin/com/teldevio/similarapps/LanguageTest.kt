/*
 * Checks how the app picks and applies its language through LocaleManager and the SimilarAppsSp
 * preferences. The first test uses the language panel in the settings fragment. A new choice is
 * stored, applied to the default locale and the app's resources, closes the panel and posts one
 * process restart after 5000 ms. Choosing the current language again only closes the panel. The
 * second test starts with nothing stored under fil and shows the app following system changes. It
 * then stores ar, replays start-up and shows the stored language holding against later system
 * changes.
 */
package com.teldevio.similarapps

import android.content.Context
import android.content.res.Configuration
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import app.images.Prefs
import app.locale.LocaleManager
import app.similar.settings.SettingsFragment
import app.startup.ProcessRestartRunnable
import com.teldevio.similarapps.home.HomeActivity
import com.teldevio.similarapps.settings.FontSettingsActivity
import com.teldevio.similarapps.support.AppState
import com.teldevio.similarapps.support.AppTestRunner
import com.teldevio.similarapps.support.postedDelays
import com.teldevio.similarapps.support.TestData
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AppTestRunner::class)
class LanguageTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The preferences file the app stores its language key in.
     */
    private val prefs = app.getSharedPreferences("SimilarAppsSp", Context.MODE_PRIVATE)
    /**
     * First locale of the application's own configuration, which its resources use.
     */
    private fun appLocale() = app.resources.configuration.locales[0]

    @Test
    fun choosingAnotherLanguageStoresAppliesAndPostsRestartTheCurrentOneOnlyCloses() {
        TestData.bucket()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.llSettings).performClick()
        // Idling lets the fragment transaction commit, so single() finds exactly one
        // SettingsFragment.
        shadowOf(Looper.getMainLooper()).idle()
        val view = home.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single().requireView()
        val panel = view.findViewById<ViewGroup>(R.id.llLanguageRoot)
        // Only children with a String tag are language options; the panel's other children are
        // skipped.
        assertEquals(listOf("en", "hi", "ar", "es"), panel.children.mapNotNull { it.tag as? String }.toList())

        view.findViewById<View>(R.id.llLanguage).performClick()
        panel.findViewWithTag<View>("hi").performClick()
        assertEquals("hi", prefs.getString(Prefs.Key.LANGUAGE_KEY, null))
        assertEquals(Locale("hi"), LocaleManager.getInstance().store.locale)
        // A chosen language is stored as fixed, so the manager stops following the system.
        assertFalse(LocaleManager.getInstance().store.isAutoLocale)
        assertEquals(Locale("hi"), Locale.getDefault())
        assertEquals(Locale("hi"), appLocale())
        assertEquals(View.GONE, panel.visibility)
        assertEquals(listOf(5000L), postedDelays(ProcessRestartRunnable::class.java))

        view.findViewById<View>(R.id.llLanguage).performClick()
        // Picking hi again while it is current closes the panel, but the list stays at one entry:
        // no second restart.
        panel.findViewWithTag<View>("hi").performClick()
        assertEquals(View.GONE, panel.visibility)
        assertEquals(listOf(5000L), postedDelays(ProcessRestartRunnable::class.java))
    }

    @Test
    @Config(qualifiers = "b+fil")
    fun systemLanguageFollowedUntilOneIsStoredWhichIsAppliedAtStartToNewActivitiesAndOnConfigurationChanges() {
        // Nothing stored: the system language, whole, and followed when the system's changes.
        assertEquals(Locale("fil"), LocaleManager.getInstance().store.locale)
        assertEquals(Locale("fil"), appLocale())
        RuntimeEnvironment.setQualifiers("es")
        // Hands the new configuration to the app, as the system does on a change.
        app.onConfigurationChanged(Configuration(app.resources.configuration))
        assertEquals(Locale("es"), LocaleManager.getInstance().store.locale)
        assertEquals(Locale("es"), appLocale())

        // The next process start applies the stored language.
        prefs.edit().putString(Prefs.Key.LANGUAGE_KEY, "ar").commit()
        // Resetting AppState and rerunning onCreate replays a process start with ar stored.
        AppState.reset()
        app.onCreate()
        assertEquals(Locale("ar"), appLocale())
        assertEquals(Locale("ar"), Locale.getDefault())
        // The system says Spanish: a new activity still gets the stored language, and so does
        // the app on a configuration change.
        RuntimeEnvironment.setQualifiers("es")
        // create() only: the stored language is in place before the activity resumes.
        val activity = Robolectric.buildActivity(FontSettingsActivity::class.java).create().get()
        assertEquals(Locale("ar"), activity.resources.configuration.locales[0])

        RuntimeEnvironment.setQualifiers("es")
        app.onConfigurationChanged(Configuration(app.resources.configuration))
        // The manager's own locale follows the system to es while its store keeps ar, and the
        // app's resources stay on ar.
        assertEquals(Locale("es"), LocaleManager.getInstance().locale)
        assertEquals(Locale("ar"), LocaleManager.getInstance().store.locale)
        assertEquals(Locale("ar"), appLocale())
    }
}

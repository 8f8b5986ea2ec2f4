/*
 * Drives the font settings screen under Robolectric and checks both values of the stored
 * system-font flag. The first test taps the row that is already selected, which must change
 * nothing. It then taps the other row, which must store the flag, lock both rows, show the
 * please-wait toast and post one restart 5000 ms later. The second test builds the three custom
 * text views under each stored value and compares their typefaces with the bundled font resources
 * or with a plain AppCompatTextView's.
 */
package com.teldevio.similarapps

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import app.images.Prefs
import app.settings.FontSettingsRestartRunnable
import com.teldevio.similarapps.settings.FontSettingsActivity
import com.teldevio.similarapps.support.AppTestRunner
import com.teldevio.similarapps.support.postedDelays
import com.teldevio.similarapps.views.textview.TextViewBold
import com.teldevio.similarapps.views.textview.TextViewMedium
import com.teldevio.similarapps.views.textview.TextViewSemiBold
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class FontSettingsTest {
    /**
     * setup() runs the activity through resume, so the check marks already reflect the stored
     * flag.
     */
    private fun open() = Robolectric.buildActivity(FontSettingsActivity::class.java).setup().get()
    private fun FontSettingsActivity.visibilityOf(id: Int) = findViewById<View>(id).visibility

    @Test
    fun choosingTheOtherFontStoresItDisablesBothRowsAndPostsRestart() {
        val activity = open()
        assertEquals(View.VISIBLE, activity.visibilityOf(R.id.ivAppFont))
        assertEquals(View.INVISIBLE, activity.visibilityOf(R.id.ivSystemFont))
        // The app font is already selected, so this tap must be a no-op: no toast and no posted
        // restart.
        activity.findViewById<View>(R.id.llAppFont).performClick()
        assertNull(ShadowToast.getLatestToast())
        assertEquals(emptyList<Long>(), postedDelays(FontSettingsRestartRunnable::class.java))

        activity.findViewById<View>(R.id.llSystemFont).performClick()
        assertTrue(Prefs.getBoolean(Prefs.Key.SYSTEM_FONT))
        // Both rows are left unclickable once a change is under way.
        assertFalse(activity.findViewById<View>(R.id.llAppFont).isClickable)
        assertFalse(activity.findViewById<View>(R.id.llSystemFont).isClickable)
        assertEquals(activity.getString(R.string.please_wait_changing_font), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(5000L), postedDelays(FontSettingsRestartRunnable::class.java))
    }

    @Test
    fun textViewsUseBundledFontsUnlessSystemFontIsStored() {
        // The order must match views() below, since zip pairs each view with the font at the same
        // position.
        val fonts = listOf(R.font.axiforma_bold, R.font.axiforma_medium, R.font.axiforma_semibold)
        fun views(activity: FontSettingsActivity): List<TextView> =
            listOf(TextViewBold(activity, null), TextViewMedium(activity, null), TextViewSemiBold(activity, null))
        val appFont = open()
        views(appFont).zip(fonts).forEach { (view, font) ->
            assertNotNull(view.typeface)
            assertEquals(ResourcesCompat.getFont(appFont, font), view.typeface)
        }

        // Stored before the second activity opens, so the views built for it get the default
        // typeface.
        Prefs.putBoolean(Prefs.Key.SYSTEM_FONT, true)
        val systemFont = open()
        assertEquals(View.VISIBLE, systemFont.visibilityOf(R.id.ivSystemFont))
        assertEquals(View.INVISIBLE, systemFont.visibilityOf(R.id.ivAppFont))
        val plain = AppCompatTextView(systemFont).typeface
        views(systemFont).forEach { assertEquals(plain, it.typeface) }
        // Tapping the app row from this state stores false again.
        systemFont.findViewById<View>(R.id.llAppFont).performClick()
        assertFalse(Prefs.getBoolean(Prefs.Key.SYSTEM_FONT))
    }
}

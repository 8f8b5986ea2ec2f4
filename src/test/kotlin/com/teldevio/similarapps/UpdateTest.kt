/*
 * Checks the two update paths HomeActivity takes at start: a local forced-update dialog driven by
 * the config's forceUpdate list, and Play's flexible in-app update through FakeAppUpdateManager.
 * home() deletes the stored config, writes a fresh bucket and remote values, injects the fake
 * store into UpdateManager, builds Home and idles the main looper. Results are read from the
 * latest AlertDialog, the fake store's visible screens and the ForceUpdate events in the
 * FirebaseAnalytics log. These events pile up across home() calls in one test.
 */
package com.teldevio.similarapps

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.update.UpdateManager
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType.FLEXIBLE
import com.teldevio.similarapps.home.HomeActivity
import com.teldevio.similarapps.support.AppTestRunner
import com.teldevio.similarapps.support.TestData
import com.teldevio.similarapps.support.TestData.config
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.io.File

@RunWith(AppTestRunner::class)
class UpdateTest {
    private val app = RuntimeEnvironment.getApplication()

    /** app-update's fake store, keeping the request code the app passes. */
    private class Store(context: Context) : FakeAppUpdateManager(context) {
        // -1 until the app starts a flow, then the request code it passed.
        var requestCode = -1
        override fun startUpdateFlowForResult(info: AppUpdateInfo, type: Int, activity: Activity, code: Int) =
            super.startUpdateFlowForResult(info, type, activity, code).also { requestCode = code }
    }

    /** A flexible update available with this staleness. */
    private fun store(staleness: Int? = 5) =
        Store(app).apply { setUpdateAvailable(2, FLEXIBLE); setClientVersionStalenessDays(staleness) }

    /** Starts Home as the splash does, with this config in the bucket (null: none) and these remote values. */
    private fun home(store: Store, config: String?, vararg remote: Pair<String, Any?>): HomeActivity {
        // The stored config file is deleted first, so each start reads the bucket written next.
        File(app.filesDir, "config/config.json").delete()
        TestData.bucket(config = config)
        TestData.remoteConfig(*remote)
        // Injected before the activity is built, so its start-up check uses the fake.
        UpdateManager.instance.appUpdateManager = store
        return Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup().get()
            .also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog?
    private fun AlertDialog.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
    /**
     * Idles after the click so the handler's follow-up runs before the asserts.
     */
    private fun AlertDialog.click(which: Int) = getButton(which).performClick().also { idle() }

    /** item_id of each ForceUpdate event logged to analytics. */
    private fun events() = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }
        .filter { "content_type=ForceUpdate" in it }.map { it.substringAfter("item_id=").removeSuffix("}") }

    @Test
    fun listedVersionShowsForcedUpdateDialogWhoseUpdateOpensTheStorePage() {
        val home = home(store(), config("forceUpdate" to listOf("1")), "update_enable_local" to true)
        val dialog = dialog()!!
        assertEquals(app.getString(R.string.update_app), dialog.text(androidx.appcompat.R.id.alertTitle))
        assertEquals(app.getString(R.string.this_version_no_longer_supported), dialog.text(android.R.id.message))
        val update = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(app.getString(R.string.update), update.text.toString())
        assertEquals(Color.BLACK, update.currentTextColor)
        assertEquals(listOf("localUpdateShown"), events())

        dialog.click(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("localUpdateShown", "localUpdateInstall"), events())
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("market://details?id=${app.packageName}", opened.dataString)
    }

    @Test
    fun listedVersionWithLocalUpdateOffDoesNothingElseThePlayStoreIsChecked() {
        val listedOff = store()
        // With local update off, a listed version shows no dialog and doesn't go on to Play
        // either, though the Play flag is on.
        home(listedOff, config("forceUpdate" to listOf("1")), "update_enable_local" to false, "update_enable_playstore" to true)
        assertNull(dialog())
        assertFalse(listedOff.isConfirmationDialogVisible)
        assertEquals(emptyList<String>(), events())

        // A list without "1", and no config at all, both fall through to the Play check.
        for (cfg in listOf(config("forceUpdate" to listOf("2", "10")), null)) {
            val store = store()
            home(store, cfg, "update_enable_local" to true, "update_enable_playstore" to true)
            assertTrue(store.isConfirmationDialogVisible)
        }
        assertNull(dialog())
        assertEquals(listOf("playstoreUpdateProcessStarted", "playstoreUpdateProcessStarted"), events())
    }

    @Test
    fun flexibleUpdateStartsAndWhenDownloadedInstallCompletesItOrCancelOnlyDismisses() {
        // Starts Home, accepts and downloads in the fake, then returns the store with its
        // download-complete dialog.
        fun downloaded(): Pair<Store, AlertDialog> {
            val store = store()
            home(store, config(), "update_enable_playstore" to true)
            assertTrue(store.isConfirmationDialogVisible)
            assertEquals(FLEXIBLE, store.typeForUpdateInProgress)
            // 41 is the request code the app passes when starting the flow.
            assertEquals(41, store.requestCode)
            store.userAcceptsUpdate()
            store.downloadStarts()
            store.downloadCompletes()
            idle()
            val dialog = dialog()!!
            assertEquals(app.getString(R.string.download_complete), dialog.text(android.R.id.message))
            return store to dialog
        }
        val (cancelled, first) = downloaded()
        // Cancel only closes the dialog; the fake never reaches its install screen.
        first.click(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(first.isShowing)
        assertFalse(cancelled.isInstallSplashScreenVisible)

        val (store, dialog) = downloaded()
        dialog.click(DialogInterface.BUTTON_POSITIVE)
        // Install completes the update, which the fake shows as its install splash screen.
        assertTrue(store.isInstallSplashScreenVisible)
        assertFalse(dialog.isShowing)
        val flow = listOf("playstoreUpdateProcessStarted", "playstoreUpdateDialogShown")
        // Events pile up over both runs: started and shown, cancel, started and shown again,
        // install.
        assertEquals(flow + "playstoreUpdateCancel" + flow + "playstoreUpdateInstall", events())
    }

    @Test
    fun flexibleFlowNeedsThePlayStoreFlagAndFiveDaysOrUnknownStaleness() {
        // off has the Play flag false; fresh is 4 days stale, below the five-day bar; unknown has
        // null staleness.
        val off = store().also { home(it, config(), "update_enable_playstore" to false) }
        val fresh = store(4).also { home(it, config(), "update_enable_playstore" to true) }
        val unknown = store(null).also { home(it, config(), "update_enable_playstore" to true) }
        assertFalse(off.isConfirmationDialogVisible)
        assertFalse(fresh.isConfirmationDialogVisible)
        // Only unknown staleness opens the flow; 4 days is not enough.
        assertTrue(unknown.isConfirmationDialogVisible)
        // Two starts are logged for three homes, so one of the blocked paths logs nothing.
        assertEquals(listOf("playstoreUpdateProcessStarted", "playstoreUpdateProcessStarted"), events())
    }
}

package com.teldevio.similarapps

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.images.DelayedLoadTask
import app.images.ImageLoader
import app.list.adapter.BaseSearchFragment
import com.teldevio.similarapps.home.HomeActivity
import com.teldevio.similarapps.info.InfoActivity
import com.teldevio.similarapps.support.AppTestRunner
import com.teldevio.similarapps.support.TestData
import com.teldevio.similarapps.support.TestData.app
import com.teldevio.similarapps.support.awaitMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.nio.file.Files
import java.time.Duration

@RunWith(AppTestRunner::class)
class AnalyticsAndImagesTest {
    private val context = RuntimeEnvironment.getApplication()
    private val packages = TestData.packages(listOf(app("com.example.chat")), listOf("com.example.chat"))

    private fun events(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    /** A file:// image prefix (tests use no network) for a folder holding a PNG at each path. */
    private fun iconPrefix(vararg paths: String): String {
        val dir = Files.createTempDirectory("icons").toFile()
        // Makes parent folders so nested paths like icons/chat.png can be written, then saves an
        // 8×8 PNG there.
        for (path in paths) File(dir, path).apply { parentFile!!.mkdirs() }.outputStream()
            .use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The trailing slash matters because the app appends the encoded path and ?alt=media
        // straight after the prefix.
        return "file://$dir/"
    }

    /** The resource of the image Glide ends up showing in the view (none for a loaded file). */
    private fun shownRes(view: ImageView): Int {
        // Both a decoded file and the close drawable arrive as BitmapDrawables, so this wait
        // covers success and failure.
        awaitMain { view.drawable is BitmapDrawable }
        return shadowOf(view.drawable).createdFromResId
    }

    @Test
    fun eventsReachBothAnalyticsLoggersAndAFailingLoggerStaysInside() {
        TestData.bucket(packages = packages, phones = TestData.phones(TestData.phone("robolectric")))
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val fragment = home.supportFragmentManager.fragments.filterIsInstance<BaseFragment>().first()
        // Drops the logs from starting the screen, so only the events below are compared.
        ShadowLog.clear()

        // This event must appear in neither event log; its failure only adds the one SimilarApps
        // line checked below.
        home.logEvent("broken", Bundle().apply { putString(null, "x") }) // the analytics stand-in throws on a null key
        fragment.logFragmentEvent("search", bundleOf("search_term" to "chat"))
        home.logSelectContent("plusIcon", "HomeActivity")
        // Error reports go only to the FirebaseAnalytics log, as GeneralError with the message
        // under errorMessage.
        ImageLoader.reportError("boom")

        // Each event shows as its name followed by the bundle's entries.
        val both = listOf("search {search_term=chat}", "select_content {content_type=plusIcon, item_id=HomeActivity}")
        assertEquals(both + "GeneralError {errorMessage=boom}", events("FirebaseAnalytics"))
        assertEquals(listOf("Unable to capture analytics"), events("SimilarApps"))
        assertEquals(both, events("AppEventsLogger"))
    }

    @Test
    fun infoScreenShowsTheIconFoundUnderTheConfigImagePrefix() {
        TestData.bucket(config = TestData.config("imagePrefix" to iconPrefix("icons/chat.png")), packages = packages)
        val intent = Intent(context, InfoActivity::class.java).putExtra("bundle_packageName", "com.example.chat")
        val info = Robolectric.buildActivity(InfoActivity::class.java, intent).setup().get()

        // Close is shown on failure, so any other result means the file under the prefix loaded.
        assertNotEquals(R.drawable.close, shownRes(info.findViewById(R.id.ivAppIcon)!!))
    }

    @Test
    fun loadsWaitWhileAListScrollsReplaceThePendingOneAndShowCloseOnFailure() {
        val prefix = iconPrefix("icons/a.png")
        TestData.bucket(config = TestData.config("imagePrefix" to prefix))
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = ImageView(host).also { host.setContentView(it, ViewGroup.LayoutParams(48, 48)) }
        val scroll = BaseSearchFragment.ScrollListener()
        val looper = shadowOf(Looper.getMainLooper())

        // While a list is dragged, ImageLoader keeps loads as pending instead of starting them.
        scroll.onScrollStateChanged(RecyclerView(host), RecyclerView.SCROLL_STATE_DRAGGING)
        ImageLoader.loadFromConfig(view, "icons/a.png", null) // no prefix cached: the config is downloaded first
        awaitMain { ImageLoader.pendingLoads[view] != null }
        assertEquals("${prefix}icons%2Fa.png?alt=media", (ImageLoader.pendingLoads[view] as DelayedLoadTask).uri.toString())
        // Ninety-nine milliseconds in, the held load has not run yet; one more millisecond and the
        // icon shows, so the hold lasts 100 ms.
        looper.idleFor(Duration.ofMillis(99))
        assertNull(view.drawable)
        looper.idleFor(Duration.ofMillis(1))
        assertNotEquals(R.drawable.close, shownRes(view))

        // a newer load of the same view drops the pending one; a missing image shows the close drawable
        ImageLoader.loadDefault(view, "icons/a.png")
        scroll.onScrollStateChanged(RecyclerView(host), RecyclerView.SCROLL_STATE_IDLE)
        ImageLoader.loadFromConfig(view, "icons/missing.png", null)
        // Two hundred milliseconds of looper time cover any remaining hold before the failed load
        // shows close.
        looper.idleFor(Duration.ofMillis(200))
        assertEquals(R.drawable.close, shownRes(view))
    }
}

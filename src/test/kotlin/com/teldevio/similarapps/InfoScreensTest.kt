/*
 * Checks the app info, info detail and view-all screens against package data served from a
 * temporary folder. data() copies one drawable per app as its icon and writes a bucket whose image
 * prefix points at that folder. start() then launches a screen with the package name in its
 * bundle_packageName extra. Loading is asynchronous, so each test passes awaitMain the condition
 * that marks the screen as bound. It then checks views, FirebaseAnalytics log lines and the
 * intents that clicks start.
 */
package com.teldevio.similarapps

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teldevio.similarapps.info.InfoActivity
import com.teldevio.similarapps.info.InfoDetailActivity
import com.teldevio.similarapps.support.AppTestRunner
import com.teldevio.similarapps.support.TestData.app
import com.teldevio.similarapps.support.TestData.bucket
import com.teldevio.similarapps.support.TestData.config
import com.teldevio.similarapps.support.TestData.packages
import com.teldevio.similarapps.support.awaitMain
import com.teldevio.similarapps.viewall.ViewAllActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files

@RunWith(AppTestRunner::class)
class InfoScreensTest {
    private val ctx get() = RuntimeEnvironment.getApplication()
    /**
     * Investors are keyed by id; i2 has an empty country code, so its row must show no flag
     * suffix.
     */
    private val investors = mapOf(
        "i1" to mapOf("name" to "Acme Ventures", "country" to "Finland", "cc" to "fi", "url" to "https://acme.example"),
        "i2" to mapOf("name" to "Beta Capital", "country" to "Sweden", "cc" to "", "url" to "https://beta.example"))
    /**
     * Three alternatives and three investor refs: one by id, one matching no investor and one by
     * name, so exactly two investor rows are expected.
     */
    private val alpha = app("p.alpha", "Alpha", listOf("p.beta", "p.gamma", "p.delta"), listOf("i1", "Nobody", "Beta Capital"),
        "shortDesc" to "Alpha does things", "parentCompany" to "Alpha Group", "headQuarters" to "Helsinki", "hqCc" to "FI",
        "otherUrl" to "https://alpha.example")

    /** Writes the package data and an icon file per app, served from a local folder. */
    private fun data(vararg apps: Map<String, Any?>) {
        // A fresh folder per call, since copyTo without overwrite throws when the target file
        // already exists.
        val dir = Files.createTempDirectory("img").toFile()
        // Every app gets the same image, copied under the file name its icon entry gives.
        for (a in apps) File("src/main/res/drawable/hat_1.png").copyTo(File(dir, a["icon"] as String))
        bucket(config("imagePrefix" to "file://$dir/"), packages(apps.toList(), emptyList(), investors))
    }

    /**
     * Tests pass an empty or unknown name here to reach the cancel and error paths.
     */
    private fun <T : Activity> start(type: Class<T>, pkg: String?): T =
        Robolectric.buildActivity(type, Intent(ctx, type).putExtra("bundle_packageName", pkg)).setup().get()

    private fun events() = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /** The icon shows the served file, not the placeholder or the error drawable. */
    private fun View.iconLoaded() = (findViewById<ImageView>(R.id.ivAppIcon).drawable as? BitmapDrawable)
        ?.let { shadowOf(it.bitmap).createdFromResId != R.drawable.close } == true
    /**
     * nextStartedActivity removes the intent it returns, so each check sees only what the latest
     * click started.
     */
    private fun Activity.opened() = shadowOf(this).nextStartedActivity.dataString
    private fun Activity.openedFor() = shadowOf(this).nextStartedActivity.run { "${component!!.className} ${getStringExtra("bundle_packageName")}" }

    @Test
    fun infoShowsTheAppAndItsInvestorsAndButtonsOpenTheirTargets() {
        data(alpha)
        val info = start(InfoActivity::class.java, "p.alpha")
        // Both the bound name and the decoded icon are required, so the checks below see a fully
        // loaded screen.
        awaitMain { info.text(R.id.tvAppName) == "Alpha" && info.window.decorView.iconLoaded() }
        assertEquals("Alpha does things", info.text(R.id.tvDesc))
        assertEquals("Alpha Group", info.text(R.id.tvParentCompany))
        // The same escaped suffix follows the FI headquarters code here and the fi investor code
        // below, so the code's case makes no difference.
        assertEquals("Helsinki \uD83C\uDDEB\uD83C\uDDEE", info.text(R.id.tvHeadquarters))
        assertEquals(View.VISIBLE, info.findViewById<View>(R.id.tvInvestorsTitleText).visibility)
        val rows = info.findViewById<LinearLayoutCompat>(R.id.llInvestors)
        // Beta Capital's text ends at its country because its code is empty; Nobody matches no
        // investor and yields no row.
        assertEquals(listOf("Acme Ventures Finland \uD83C\uDDEB\uD83C\uDDEE", "Beta Capital Sweden"), (0 until rows.childCount).map {
            val row = rows.getChildAt(it)
            row.findViewById<TextView>(R.id.tvInvestorName).text.toString() + " " + row.findViewById<TextView>(R.id.tvCountryNameAndFlag).text
        })
        rows.getChildAt(0).performClick()
        // The click logs the investor name and url with the package it came from, then opens that
        // url.
        assertTrue(events().contains("select_content {content_type=investorClick, from=p.alpha, item_id=Acme Ventures, url=https://acme.example}"))
        assertEquals("https://acme.example", info.opened())
        info.findViewById<View>(R.id.bSimilar).performClick()
        assertEquals("${ViewAllActivity::class.java.name} p.alpha", info.openedFor())
        info.findViewById<View>(R.id.bInstall).performClick()
        assertEquals("market://details?id=p.alpha", info.opened())
        info.findViewById<View>(R.id.tvDescContainer).performClick()
        assertEquals("${InfoDetailActivity::class.java.name} p.alpha", info.openedFor())
    }

    @Test
    fun infoWithoutInvestorsOrAlternativesHidesTheirTitleAndSimilar() {
        data(app("p.solo", "Solo"))
        val info = start(InfoActivity::class.java, "p.solo")
        awaitMain { info.text(R.id.tvAppName) == "Solo" }
        // GONE rather than INVISIBLE, so the empty sections take no space.
        assertEquals(View.GONE, info.findViewById<View>(R.id.tvInvestorsTitleText).visibility)
        assertEquals(View.GONE, info.findViewById<View>(R.id.bSimilar).visibility)
    }

    @Test
    fun emptyPackageNameCancelsWithoutFetchingAndAnUnknownOneReportsEmptyInfo() {
        data(alpha)
        // An empty name finishes with RESULT_CANCELED before any fetch, which the absent
        // package.json confirms.
        val none = start(InfoActivity::class.java, "")
        awaitMain { true }
        assertTrue(none.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(none).resultCode)
        assertFalse(File(ctx.filesDir, "packageinfo/package.json").exists())

        val unknown = start(InfoActivity::class.java, "p.unknown")
        // An unknown package logs this GeneralError and leaves the name empty.
        val error = "GeneralError {errorMessage=App Info is empty, searchFrom=GenericPackageExtractionActivity}"
        awaitMain { events().contains(error) }
        assertEquals("", unknown.text(R.id.tvAppName))
    }

    @Test
    fun infoDetailShowsTheAppAndItsOtherUrlButtonLogsAndOpensIt() {
        data(alpha)
        val detail = start(InfoDetailActivity::class.java, "p.alpha")
        awaitMain { detail.text(R.id.tvAppName) == "Alpha" && detail.window.decorView.iconLoaded() }
        assertEquals("Alpha does things", detail.text(R.id.tvDesc))
        detail.findViewById<View>(R.id.bOtherUrl).performClick()
        // The website click logs the package and url under visit_website before opening it.
        assertTrue(events().contains("select_content {content_type=visit_website, item_id=p.alpha, website=https://alpha.example}"))
        assertEquals("https://alpha.example", detail.opened())
    }

    @Test
    fun infoDetailHidesTheOtherUrlButtonWhenTheUrlIsBlank() {
        // A url made of one space counts as blank, so the check trims rather than only testing for
        // empty.
        data(app("p.solo", "Solo", emptyList(), emptyList(), "otherUrl" to " "))
        val detail = start(InfoDetailActivity::class.java, "p.solo")
        awaitMain { detail.text(R.id.tvAppName) == "Solo" }
        assertEquals(View.GONE, detail.findViewById<View>(R.id.bOtherUrl).visibility)
    }

    @Test
    fun viewAllShowsTheAlternativesInTwoSpacedColumnsActingOnEach() {
        // All three of alpha's alternatives exist in the data, so the list shows them in that
        // order.
        data(alpha, app("p.beta", "Beta"), app("p.gamma", "Gamma"), app("p.delta", "Delta"))
        val all = start(ViewAllActivity::class.java, "p.alpha")
        val list = all.findViewById<RecyclerView>(R.id.rvViewAll)
        awaitMain { list.childCount == 3 && (0..2).all { list.getChildAt(it).iconLoaded() } }
        assertEquals("Similar to Alpha", all.text(R.id.tvTitle))
        assertEquals(2, (list.layoutManager as GridLayoutManager).spanCount)
        assertEquals(listOf("Beta", "Gamma", "Delta"), (0..2).map { list.getChildAt(it).findViewById<TextView>(R.id.tvAppName).text.toString() })
        // s is the grid spacing in pixels; offsets are taken for the first row's two children, one
        // per column.
        val s = ctx.resources.getDimensionPixelSize(R.dimen.grid_layout_spacing)
        val offsets = (0..1).map { Rect().apply { list.layoutManager!!.calculateItemDecorationsForChild(list.getChildAt(it), this) } }
        // Rects are left, top, right, bottom: the left column gets no left inset and the right
        // column no right inset. With s = 16 the first is Rect(0,16,16,16) and the second
        // Rect(16,16,0,16).
        assertEquals(listOf(Rect(0, s, s, s), Rect(s, s, 0, s)), offsets)
        val gamma = list.getChildAt(1)
        // Info opens InfoActivity for the tapped alternative, gamma, not for alpha.
        gamma.findViewById<View>(R.id.bInfo).performClick()
        assertEquals("${InfoActivity::class.java.name} p.gamma", all.openedFor())
        gamma.findViewById<View>(R.id.bInstallUninstall).performClick()
        assertEquals("market://details?id=p.gamma", all.opened())
    }

    @Test
    fun viewAllWithoutAlternativesToastsAndLogsFailureLeavingTheScreenEmpty() {
        // Solo has no alternatives, so the fetch fails: a toast, a ViewAllFail event naming the
        // package, and nothing bound.
        data(app("p.solo", "Solo"))
        val all = start(ViewAllActivity::class.java, "p.solo")
        awaitMain { events().contains("ViewAllFail {package=p.solo}") }
        assertEquals("Sorry, unable to fetch similar apps.", ShadowToast.getTextOfLatestToast())
        assertEquals("", all.text(R.id.tvTitle))
        assertNull(all.findViewById<RecyclerView>(R.id.rvViewAll).adapter)
    }
}

package com.teldevio.similarapps.home

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.list.adapter.BaseSearchFragment
import app.pager.PageItem
import com.teldevio.similarapps.R
import com.teldevio.similarapps.support.TestData.app
import com.teldevio.similarapps.support.TestData.bucket
import com.teldevio.similarapps.support.TestData.packages
import com.teldevio.similarapps.support.awaitMain
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Three top apps with one, two and four alternatives; com.gone has no packages entry. */
val apps = listOf(
    app("com.a", "Alpha", listOf("com.x")), app("com.b", "Beta", listOf("com.x", "com.y")),
    app("com.c", "Gamma", listOf("com.x", "com.y", "com.a", "com.b")), app("com.x", "Xylo"), app("com.y", "Yak"))
val topApps = listOf("com.c", "com.a", "com.gone", "com.b")

fun install(vararg names: String) = names.forEach { name ->
    shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(
        PackageInfo().apply { packageName = name; applicationInfo = ApplicationInfo().apply { packageName = name } })
}

/** Writes the bucket, starts HomeActivity as the splash does and waits until both lists are done. */
fun startHome(packages: String? = packages(apps, topApps), phones: String? = null): ActivityController<HomeActivity> {
    bucket(packages = packages, phones = phones)
    val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
    awaitMain {
        listOf(R.id.llApps, R.id.llTopApps).map { controller.get().search(it).views }
            .all { it.mainList?.adapter != null || it.mainErrorView?.visibility == View.VISIBLE }
    }
    return controller
}

/** The page of a tab, read back from the PageItem its container carries. */
fun HomeActivity.page(tab: Int) =
    (findViewById<View>(tab).getTag(R.id.fragment_binding_tag) as PageItem<*>).fragment as BaseFragment

fun HomeActivity.search(tab: Int) = page(tab) as BaseSearchFragment

fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** The texts of the laid-out rows: a header's own text, else the row's first app name. */
fun rows(list: RecyclerView): List<String> {
    idleFor(20)
    return (0 until list.childCount).map { list.getChildAt(it) }
        .map { (it.findViewById(R.id.tvAppName) ?: it as TextView).text.toString() }
}

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

/** Types into a list tab's search field and waits for the search to finish. */
fun BaseSearchFragment.search(query: String) {
    if (views.searchInput!!.visibility != View.VISIBLE) views.searchIcon!!.performClick()
    views.searchInput!!.setText(query)
    idleFor(800)
    awaitMain { views.progressBar!!.visibility == View.GONE }
}

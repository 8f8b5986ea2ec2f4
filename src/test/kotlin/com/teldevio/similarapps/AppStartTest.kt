/*
 * Starts the launcher activity the way Android would and checks what one app start does: the
 * config is downloaded into files/config/config.json unchanged from the bucket, HomeActivity is
 * started, and a periodic job with id 10 is scheduled.
 */
package com.teldevio.similarapps

import android.app.Activity
import android.app.job.JobScheduler
import android.os.Looper
import com.teldevio.similarapps.home.HomeActivity
import com.teldevio.similarapps.support.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(AppTestRunner::class)
class AppStartTest {

    @Test
    fun launcherDownloadsConfigOpensHomeOnceAndSchedulesTheConfigJob() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<out Activity>
        val splash = Robolectric.buildActivity(launcher, launch).setup().get()
        // Runs the queued main-thread work, including the download result and the screen change.
        shadowOf(Looper.getMainLooper()).idle()

        val config = File(app.filesDir, "config/config.json")
        // The saved config must match the bucket's file exactly.
        assertEquals(File("stubs/bucket/Config/config.json").readText(), config.readText())
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        // Six more seconds of looper time must not start home a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertNull(shadowOf(splash).nextStartedActivity)
        val jobs = app.getSystemService(JobScheduler::class.java).allPendingJobs
        assertTrue(jobs.any { it.id == 10 && it.isPeriodic })
    }
}

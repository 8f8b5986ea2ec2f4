package com.teldevio.similarapps.support

import android.os.Looper
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper until the condition holds: the app's AsyncTasks work on real background
 * threads and post their results to the main looper.
 */
fun awaitMain(timeoutMillis: Long = 5000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) fail("condition not met in $timeoutMillis ms")
        Thread.sleep(10)
    }
}

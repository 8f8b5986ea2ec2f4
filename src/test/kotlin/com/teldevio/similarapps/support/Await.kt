package com.teldevio.similarapps.support

import android.os.Looper
import android.os.Message
import android.os.SystemClock
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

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

/**
 * The queued main-looper runnables of this type, each as its delay from now in ms (Robolectric's
 * own queue accessors don't work with the paused looper).
 */
fun postedDelays(type: Class<*>): List<Long> =
    generateSequence(ReflectionHelpers.getField<Message>(Looper.getMainLooper().queue, "mMessages")) {
        ReflectionHelpers.getField<Message>(it, "next")
    }.filter { type.isInstance(it.callback) }.map { it.`when` - SystemClock.uptimeMillis() }.toList()

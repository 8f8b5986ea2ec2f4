/*
 * Checks four small utility types: how AndroidLogger maps java.util.logging levels to logcat
 * priorities, how Version checks its bounds and sorts, how ValuePair compares components that may
 * be null, and how ChildViewIterator removes views in the middle of a walk. Each test builds its
 * own objects. The logger test reads its output back through ShadowLog, and the iterator test
 * walks a real FrameLayout built on the Robolectric application.
 */
package com.teldevio.similarapps

import android.util.Log
import android.view.View
import android.widget.FrameLayout
import app.logging.AndroidLogger
import app.util.ValuePair
import app.util.Version
import app.views.ChildViewIterator
import com.teldevio.similarapps.support.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.util.logging.Level

@RunWith(AppTestRunner::class)
class UtilityTypesTest {

    @Test
    fun androidLoggerMapsLevelsByRangeAndWritesToLogcat() {
        val logger = AndroidLogger("T")
        // The log is cleared after the logger is built, so the tag's entries come only from the
        // calls below.
        ShadowLog.clear()
        logger.log(Level.FINEST, "a")
        logger.log(Level.CONFIG, "b")
        logger.log(Level.INFO, "c")
        // Level.parse("850") makes a custom level that sits between INFO (800) and WARNING (900).
        // It is expected to come out as Log.INFO.
        logger.log(Level.parse("850"), "d")
        logger.log(Level.SEVERE, "e")
        logger.log(Level.OFF, "dropped")
        logger.logThrowable(Level.WARNING, "f", IllegalStateException("boom"))
        logger.logThrowable(Level.OFF, "dropped", IllegalStateException())
        val logs = ShadowLog.getLogsForTag("T")
        // Eight calls give six entries, because both OFF calls are dropped. The mapping is
        // FINEST→VERBOSE, CONFIG→DEBUG, INFO and 850→INFO, SEVERE→ERROR, and the WARNING
        // throwable→WARN.
        assertEquals(listOf(Log.VERBOSE, Log.DEBUG, Log.INFO, Log.INFO, Log.ERROR, Log.WARN), logs.map { it.type })
        // The message is followed by a newline and then the throwable's text, which starts with
        // its class name and message.
        assertTrue(logs.last().msg.startsWith("f\njava.lang.IllegalStateException: boom"))
    }

    @Test
    fun versionTripleChecksRangeAndOrdersByPackedValue() {
        // Each triple puts exactly one component outside 0..255, either above the top at 256 or
        // below zero at -1.
        for (bad in listOf(intArrayOf(256, 0, 0), intArrayOf(0, -1, 0), intArrayOf(0, 0, 256))) {
            try {
                Version(bad[0], bad[1], bad[2])
                fail("accepted ${bad.toList()}")
            } catch (expected: IllegalArgumentException) {
            }
        }
        val versions = listOf(Version(1, 4, 0), Version(0, 255, 255), Version(1, 3, 255), Version(2, 0, 0))
        // 0.255.255 sorts below 1.3.255, which sorts below 1.4.0. A higher major always wins over
        // any minor and patch, and a higher minor always wins over any patch.
        assertEquals(listOf("0.255.255", "1.3.255", "1.4.0", "2.0.0"), versions.sorted().map { it.toString() })
        assertEquals(Version.CURRENT, Version(1, 4, 0))
        assertEquals(Version.CURRENT.hashCode(), Version(1, 4, 0).hashCode())
        assertNotEquals(Version(1, 4, 0), Version(1, 4, 1))
    }

    @Test
    fun pairIsEqualByBothComponentsIncludingNulls() {
        // The left pair infers its type arguments and the right one declares String?, Int?.
        // Erasure makes both the same class, so equality rests only on the null components.
        assertEquals(ValuePair(null, null), ValuePair<String?, Int?>(null, null))
        assertEquals(ValuePair(null, null).hashCode(), ValuePair<String?, Int?>(null, null).hashCode())
        assertEquals(ValuePair("a", 1), ValuePair("a", 1))
        assertEquals(ValuePair("a", 1).hashCode(), ValuePair("a", 1).hashCode())
        // These two cases differ in only the second component, then only the first, so each
        // component counts on its own.
        assertNotEquals(ValuePair("a", 1), ValuePair("a", null))
        assertNotEquals(ValuePair(null, 1), ValuePair("a", 1))
    }

    @Test
    fun childIteratorWalksAndRemovesWithoutSkipping() {
        val group = FrameLayout(RuntimeEnvironment.getApplication())
        // Each child is tagged with its index, 0 to 3, so the order of visits can be read back.
        val children = List(4) { View(group.context).apply { tag = it } }
        children.forEach { group.addView(it) }
        val seen = mutableListOf<Any>()
        val iterator = ChildViewIterator(group)
        while (iterator.hasNext()) {
            val child = iterator.next()
            seen += child.tag
            // Children 1 and 2 are removed one after the other.
            if (child.tag == 1 || child.tag == 2) iterator.remove()
        }
        // Child 3 is still visited after two removals in a row, so remove() must step the
        // iterator's position back and not skip the next child.
        assertEquals(listOf<Any>(0, 1, 2, 3), seen)
        assertEquals(listOf(children[0], children[3]), List(group.childCount) { group.getChildAt(it) })
        try {
            // Once the walk is done, next() throws IndexOutOfBoundsException.
            iterator.next()
            fail("next past the end")
        } catch (expected: IndexOutOfBoundsException) {
        }
    }
}

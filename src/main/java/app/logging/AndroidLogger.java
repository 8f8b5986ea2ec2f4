/*
 * Sends java.util.logging messages to android.util.Log under a fixed tag, turning each Level into
 * an Android priority through toAndroidPriority. Level.OFF messages are dropped before conversion.
 * ANDROID_AVAILABLE is computed once when the class loads.
 */
package app.logging;

import android.util.Log;

import java.util.logging.Level;

import lib.common.core.Logger;

public class AndroidLogger implements Logger {

    public static final boolean ANDROID_AVAILABLE;

    // Detects whether the Android logging class is on the classpath.
    static {
        boolean available;
        try {
            Class.forName("android.util.Log");
            available = true;
        } catch (ClassNotFoundException exception) {
            available = false;
        }
        ANDROID_AVAILABLE = available;
    }

    public final String tag;

    public AndroidLogger(String tag) {
        this.tag = tag;
    }

    @Override
    public void log(Level level, String msg) {
        if (level == Level.OFF) {
            return;
        }
        int androidLevel = toAndroidPriority(level);
        Log.println(androidLevel, tag, msg);
    }

    @Override
    public void logThrowable(Level level, String msg, Throwable throwable) {
        if (level == Level.OFF) {
            return;
        }
        int androidLevel = toAndroidPriority(level);
        // The stack trace follows the message after a newline in a single println call, so both
        // share one priority and tag.
        Log.println(androidLevel, tag, msg + '\n' + Log.getStackTraceString(throwable));
    }

    /**
     * Ranges follow Level.intValue. FINER (400) maps to VERBOSE, FINE (500) and CONFIG (700) to
     * DEBUG, INFO (800) to INFO, WARNING (900) to WARN, and SEVERE (1000) to ERROR.
     */
    public final int toAndroidPriority(Level level) {
        int value = level.intValue();
        if (value < Level.INFO.intValue()) {
            if (value < Level.FINE.intValue()) {
                return Log.VERBOSE;
            }
            return Log.DEBUG;
        } else if (value < Level.WARNING.intValue()) {
            return Log.INFO;
        }
        if (value < Level.SEVERE.intValue()) {
            return Log.WARN;
        }
        return Log.ERROR;
    }
}

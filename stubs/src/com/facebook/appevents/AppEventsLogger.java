// Stand-in for Facebook App Events: events are written to Logcat (tag "AppEventsLogger"), nothing is sent.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public final class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * Params print sorted by key, e.g. "ev {a=1, b=2}"; null params give "ev {}".
     */
    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder();
        if (params != null) {
            for (String key : new TreeSet<>(params.keySet())) {
                if (text.length() > 0) text.append(", ");
                text.append(key).append('=').append(params.get(key));
            }
        }
        Log.i("AppEventsLogger", name + " {" + text + "}");
    }
}

// Stand-in for Firebase Analytics: events are written to Logcat (tag "FirebaseAnalytics"), nothing is sent.
package com.google.firebase.analytics;

import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public final class FirebaseAnalytics {

    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder();
        if (params != null) {
            for (String key : new TreeSet<>(params.keySet())) {
                if (text.length() > 0) text.append(", ");
                text.append(key).append('=').append(params.get(key));
            }
        }
        Log.i("FirebaseAnalytics", name + " {" + text + "}");
    }
}

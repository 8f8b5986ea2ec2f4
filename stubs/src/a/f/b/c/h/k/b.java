// Stand-in for the billing library's internal logger: warnings go to Logcat.
package a.f.b.c.h.k;

import android.util.Log;

public final class b {

    private b() {
    }

    public static void h(String tag, String msg) {
        Log.w(tag, msg);
    }
}

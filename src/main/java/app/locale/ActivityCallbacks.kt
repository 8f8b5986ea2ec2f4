/*
 * Passes each newly created activity to the given function and ignores every other activity
 * lifecycle event.
 */
package app.locale

import android.app.Activity
import android.app.Application
import android.os.Bundle

internal class ActivityCallbacks(private val callback: (Activity) -> Unit) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Only creation is forwarded, so activities already created before these callbacks are
        // registered are never passed on.
        callback.invoke(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}

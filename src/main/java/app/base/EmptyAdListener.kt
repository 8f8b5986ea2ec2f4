/*
 * Google Mobile Ads initialization listener that ignores the completion status for callers that
 * need no result.
 */
package app.base

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

object EmptyAdListener : OnInitializationCompleteListener {
    override fun onInitializationComplete(event: InitializationStatus) {
        // No-op
    }
}

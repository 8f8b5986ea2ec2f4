/*
 * Shared failure listener for a Remote Config task; it reports the exception's text through
 * ImageLoader.reportError.
 */
package app.remoteconfig

import app.images.ImageLoader
import com.google.android.gms.tasks.OnFailureListener

object RemoteConfigFailureListener:OnFailureListener {
    override fun onFailure(exception: Exception) {
        ImageLoader.reportError("Remote config fetchAndActivate failed $exception")
    }

}

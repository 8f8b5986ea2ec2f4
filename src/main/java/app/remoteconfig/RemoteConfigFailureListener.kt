package app.remoteconfig

import a.f.b.c.m.e
import app.images.ImageLoader

object RemoteConfigFailureListener:e {
    /**
     * Failures are only reported as text; nothing here retries or rethrows.
     */
    override fun b(exception: Exception) {
        ImageLoader.reportError("Remote config fetchAndActivate failed $exception")
    }

}

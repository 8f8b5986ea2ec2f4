/*
 * Runnable that performs one deferred ImageLoader.loadGlide call for a single view.
 */
package app.images

import android.net.Uri
import android.widget.ImageView

class DelayedLoadTask(private val imageView: ImageView, val uri: Uri?,val cornerRadius:Int?) : Runnable {
    override fun run() {
        ImageLoader.loadGlide(imageView, uri,cornerRadius)
    }
}

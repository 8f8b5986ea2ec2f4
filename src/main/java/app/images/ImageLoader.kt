/*
 * Loads images into ImageViews through Glide and downloads files from Firebase Storage, reporting
 * failures as Analytics events. loadDefault and loadFromConfig build a URL from a config-supplied
 * prefix plus the URL-encoded path, fetching the prefix once through ConfigManager and caching it
 * in imagePrefix. They hand off to loadWithDelay, which either calls loadGlide at once or, when
 * useDelay is set, posts a DelayedLoadTask for 100 ms and tracks it per view in pendingLoads so
 * that a newer request replaces an older one. loadGlide shows a spinning placeholder until Glide
 * succeeds or fails. downloadFromRemote toggles isDownloading and posts busy and idle events on
 * the EventBus around the download.
 */
package app.images

import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import app.base.BooleanWrapper
import app.base.Callback
import app.base.StatusCallback
import app.config.ConfigManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.teldevio.similarapps.R
import com.teldevio.similarapps.data.config.ConfigModel
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.IOException
import java.net.URLEncoder
import java.util.HashMap

object ImageLoader {
    /**
     * Maps each view to its most recently posted DelayedLoadTask; the next delayed request for the
     * same view overwrites the entry.
     */
    val pendingLoads: HashMap<ImageView, Runnable> = HashMap()

    fun loadWithDelay(imageView: ImageView?, _uri: String?, cornerRadius:Int?=null) {
        var uri = if (isNullOrEmpty(_uri)) null else Uri.parse(_uri)
            if (imageView?.context == null) return

        try {
            // cancel a load still pending for this view
            if (null != pendingLoads[imageView]) {
                // Dropping the earlier task means two calls 40 ms apart yield only the second
                // load, which runs 100 ms after the second call.
                imageView.removeCallbacks(pendingLoads[imageView])
            }
            // With useDelay false, the load runs immediately on the calling thread.
            if (useDelay) {
                pendingLoads[imageView] = DelayedLoadTask(imageView, uri,cornerRadius)
                // View.postDelayed runs the task on the view's UI thread after 100 ms.
                imageView.postDelayed(pendingLoads[imageView], 100)
            }
            else
                loadGlide(imageView,uri,cornerRadius)

        } catch (ex:Throwable) {
            error("image delay loading failed", ex)
            // Any exception while scheduling falls back to an immediate load, so the image is
            // still requested.
            loadGlide(imageView,uri,cornerRadius)

        }
    }

    /**
     * Downloads the Storage object at the path remote into local and reports true or false to
     * callback once the task finishes; callback may be null.
     */
    fun downloadFromRemote(
        remote : String,
        local : File
       ,callback: StatusCallback?

    )  {

        try {
            var path: File?
            path = local
            // Any existing file at local is removed before the download starts.
            if (path.exists()) path.delete()

        } catch (io:IOException)
        {
            warn("downloadFromRemote failed delete file $local $io")
        }
        // Posts true before the task starts; each listener below posts false, so each download
        // yields one true followed by one false.
        EventBus.getDefault().post(BooleanWrapper(true))
        isDownloading=true
        val storage = FirebaseStorage.getInstance()

        // remote is resolved as a child path of the bucket's root reference.
        val gsReference: StorageReference = storage.reference.child(remote)
        val file: Uri = Uri.fromFile(local)


        val downloadTask = gsReference.getFile(file)

        downloadTask.addOnSuccessListener {
            isDownloading=false
            EventBus.getDefault().post(BooleanWrapper(false))

            callback?.onStatus(true)

        }.addOnFailureListener {
            // The failure goes to Analytics through reportError before the flag is reset and the
            // callback receives false.
            reportError("downloadFromRemote download failed ${it.message} remote:${remote}  local: ${local.absolutePath} err: ${it.message} ${it}")
            isDownloading=false
            EventBus.getDefault().post(BooleanWrapper(false))
            callback?.onStatus(false)
        }
    }

    public fun reportError(msg :String)
    {
        // Any failure while logging is swallowed, so reportError never throws to its caller.
        try {
            val bundle = Bundle()
            bundle.putString("errorMessage", msg)
            Firebase.analytics
                .logEvent("GeneralError", bundle)
        }
        catch (ex:Throwable)
        {
        }
    }

     /**
      * Uses the close drawable when the uri counts as empty or the load fails; a non-null
      * cornerRadius adds crop-and-round transformations.
      */
     fun loadGlide(imageView: ImageView?, uri: Uri?,cornerRadius:Int?) {
        if (imageView?.context == null) return
        try {
                var toload = if(CollectionUtils.isEmptyUri(uri)) R.drawable.close else uri
                var rb = Glide.with(imageView.context).load(toload)
                if(null!= cornerRadius) {
                    // CenterCrop runs first, so the corners are rounded on the cropped bitmap;
                    // RoundedCorners takes the radius in pixels, for example 25 from loadDefault.
                    var transformations = MultiTransformation(
                        CenterCrop(),
                        RoundedCorners(cornerRadius))
                    rb = rb.transform(transformations)

                }
                // Create the progress drawable
                val cpd = CircularProgressDrawable(imageView.context).apply {
                    // The stroke width and the center radius are given in pixels.
                    strokeWidth = 5f
                    centerRadius = 30f
                    start()
                }
                // The spinner is shown while the image loads; on failure, Glide swaps in the close
                // drawable.
                rb = rb.placeholder(cpd).error(R.drawable.close)
                rb.listener(object : RequestListener<Drawable?> {
                 
                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: com.bumptech.glide.request.target.Target<Drawable?>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        try {
                            // The spinner is stopped and hidden once the image arrives, so its
                            // animation does not keep running.
                            cpd.stop()
                            cpd.setVisible(false,false)
                        } catch (ex:Throwable)
                        {
                            error("cpd.stop() failed",ex)
                        }
                        // Returning false lets Glide put the resource into the view itself.
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: com.bumptech.glide.request.target.Target<Drawable?>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        try {
                            cpd.stop()
                            cpd.setVisible(false,false)

                        } catch (ex:Throwable)
                        {
                            error("cpd.stop() failed",ex)
                        }
                        // Returning false lets Glide apply the error drawable.
                        return false
                    }
                } ).into(imageView)


        } catch (ex: Throwable) {
            // Errors thrown while the request is being built are reported, and the view keeps
            // whatever it showed before.
            reportError("glide image setting failed " + ex.localizedMessage)

        }
    }

    /**
     * Cached URL prefix from the config; it stays null until the first successful config result
     * that carries one.
     */
    var imagePrefix:String?=null
    /**
     * When true, loadWithDelay posts loads 100 ms later instead of running them at once.
     */
    var useDelay=false
     
    /**
     * True from the start of a downloadFromRemote call until its task succeeds or fails.
     */
    var isDownloading=false
    fun loadFromConfig(imageView: ImageView?, path:String?,cornerRadius:Int?)
    {
        // reads the image prefix from the config on first use
        if (null == imagePrefix){
            // The first call waits for the config callback, and the load happens inside it only
            // when the request succeeds with a non-empty prefix.
            val configManager: ConfigManager = ConfigManager.instance
            configManager.requestConfig(object : Callback<ConfigModel?> {
                override fun onResult(status: Boolean, configModel: ConfigModel?) {
                    if (status) {
                        if (!isNullOrEmpty(configModel?.imagePrefix)) {
                            imagePrefix=configModel?.imagePrefix
                            // The path is URL-encoded, for example "a/b c.png" becomes "a%2Fb%20c.png",
                            // and then "?alt=media" is appended. Encoding falls back to the
                            // default encoder, then to the raw path. An empty path passes "",
                            // which gives a null uri.
                            var  s = path ?: ""
                            loadWithDelay(imageView,  if (isNullOrEmpty(s))  ""
                                                    else "${imagePrefix}${try {URLEncoder.encode(s, StringUtils.ENCODING).replace("+", "%20")}catch (er:Throwable){try{URLEncoder.encode(s)}catch (ex:Throwable){s}}}?alt=media",cornerRadius=cornerRadius)
                        }
                    }
                }
            }
            )
        }
        else {
            // With the prefix cached, the URL is built as in the callback above; for example, path
            // "img 1.png" gives prefix + "img%201.png?alt=media", since the encoder's "+" becomes
            // "%20".
            var s = path ?: ""
            loadWithDelay(
                imageView,
                if (isNullOrEmpty(s)) ""
                else "${imagePrefix}${
                    try {
                        URLEncoder.encode(s, StringUtils.ENCODING).replace("+", "%20")
                    } catch (er: Throwable) {
                        try{URLEncoder.encode(s)}catch (ex:Throwable){s}
                    }
                }?alt=media",cornerRadius
            )
        }
    }

    fun loadDefault(imageView: ImageView?, path:String?)
    {
        // Uses a corner radius of 25 pixels.
        loadFromConfig(imageView,path,25)

    }
}

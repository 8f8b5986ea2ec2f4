/*
 * Base activity shared by the app's screens. It hides the soft keyboard on create, sets up
 * Firebase and Facebook analytics loggers, wires the optional back and plus icons, and attaches a
 * banner ad once the layout exists. Subclasses supply the ad placement through getAdPlacement,
 * which onPostCreate passes to AdsManager together with the cached adView container. The banner
 * created in onPostCreate is destroyed in onDestroy. View lookups by id are memoized in viewCache.
 */
package app.base

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.ResourceIds
import app.images.ImageLoader
import app.images.Logger
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.teldevio.similarapps.R
import com.teldevio.similarapps.ads.AdsManager
import com.teldevio.similarapps.ads.GenericBannerAdView
import java.util.HashMap

abstract class BaseActivity : AppCompatActivity() {

    private var bannerAd: GenericBannerAdView? = null

    private var mainHandler: Handler? = null

    private var firebaseAnalytics: FirebaseAnalytics? = null
    private var appEventsLogger: AppEventsLogger? = null
    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            if (getWindow() != null) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
            }
        } catch (ex: Throwable) {
            // If even printing the stack trace throws, onCreate returns here, and both analytics
            // loggers stay null.
            try {
                ex.printStackTrace()
            } catch (ex2: Throwable) {
                Logger.logException("Unable to create analytics", ex2)
                return
            }
        }
        // Either logger stays null if creation throws, and logEvent skips a null logger.
        try {
            firebaseAnalytics = Firebase.analytics
            appEventsLogger = AppEventsLogger.newLogger(this)
        } catch (ex: Throwable) {
            Logger.logException("Unable to create analytics", ex)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The property is copied into a local so the null check smart-casts.
        val bannerAd = this.bannerAd
        if (bannerAd != null) {
            bannerAd.onDestroy()
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Both icons are optional. findViewById returns null in layouts without them, and the safe
        // call then skips setting the listener.
        findViewById<View?>(R.id.ivBack)?.setOnClickListener(BackClickListener(this))
        findViewById<View?>(R.id.ivPlus)?.setOnClickListener(PlusClickListener(this))
        // This runs in onPostCreate, so the layout set in the subclass's onCreate is already in
        // place when the adView container is looked up.
        bannerAd = AdsManager.instance.banner(
            this, this.getAdPlacement(),
            getCachedView(
                ResourceIds.adView
            ) as FrameLayout?
        )
    }

    override fun onResume() {
        super.onResume()
        // Each time any screen of this type resumes, the ImageLoader delay is switched off.
        ImageLoader.useDelay = false
    }

    abstract fun getAdPlacement(): AdsManager.AdPlacementIdEnum?

    fun logEvent(eventName: String, params: Bundle) {
        // The same event name and bundle go to both loggers. Any throw is logged and swallowed, so
        // an analytics failure does not reach the caller.
        try {
            firebaseAnalytics?.let { it.logEvent(eventName, params) }
            appEventsLogger?.let { it.logEvent(eventName, params) }
        } catch (ex: Throwable) {
            Logger.logException("Unable to capture analytics", ex)
        }
    }

    val handler: Handler
        get() {
            if (mainHandler == null) {
                mainHandler = Handler(Looper.getMainLooper())
            }
            return mainHandler as Handler
        }

    /**
     * The bundle carries content_type and item_id, for example "plusIcon" and the activity's
     * simple class name.
     */
    fun logSelectContent(bundleKeyId: String, bundleKeyContent: String) {
        val bundle = Bundle()
        bundle.putString("content_type", bundleKeyId)
        bundle.putString("item_id", bundleKeyContent)
        logEvent("select_content", bundle)
    }

    /**
     * Each lookup stores its result per resource id. getOrPut treats a stored null as absent, so
     * an id that was not found is looked up again on the next call.
     */
    open fun getCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        return viewCache?.getOrPut(resId) {
            findViewById<View?>(resId)
        }
    }
}

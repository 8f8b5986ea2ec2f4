/*
 * Shows the splash layout, then opens HomeActivity and finishes itself as soon as either the
 * config download reports back or five seconds pass, whichever comes first. Both triggers share
 * one NavigateHomeAction, and its AtomicBoolean lets only the first call navigate while the later
 * one returns without doing anything.
 */
package com.teldevio.similarapps.entry

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.base.BaseActivity
import app.base.StatusCallback
import app.config.ConfigManager
import app.images.IndiaDetector
import app.images.Logger
import app.util.AppUtils
import com.teldevio.similarapps.R
import com.teldevio.similarapps.ads.AdsManager
import com.teldevio.similarapps.home.HomeActivity
import com.teldevio.similarapps.views.textview.TextViewSemiBold
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class SplashScreenActivity : BaseActivity() {
    /**
     * Returning null gives this screen no ad placement.
     */
    override fun getAdPlacement(): AdsManager.AdPlacementIdEnum? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)

        setMadeIn()

        // Shared by the timer and the config callback. For example, if the config finishes at 2 s
        // it navigates then, and the 5 s timer later finds the flag true and does nothing.
        val navigated = AtomicBoolean(false)
        val navigateAction = NavigateHomeAction(this, navigated)

        handler.postDelayed(NavigateHomeRunnable(navigateAction),
            TimeUnit.SECONDS.toMillis(5))

        ConfigManager.instance.downloadConfig(NavigateHomeCallback(navigateAction))
    }

    private fun setMadeIn() {
        // Show a small "Made in India" label when the app/user is in India (best-effort)
        try {
            if (IndiaDetector.isIndia(this)) {
                findViewById<TextViewSemiBold?>(R.id.tvMadeInIndia)?.text =
                    AppUtils.fromHtml("Made in \ud83c\uddee\ud83c\uddf3")
                findViewById<TextViewSemiBold?>(R.id.tvMadeInIndia)?.visibility =
                    View.VISIBLE
            } else {
                findViewById<TextViewSemiBold?>(R.id.tvMadeInIndia)?.visibility =
                    View.GONE
            }
        } catch (ignored: Throwable) {
            Logger.error("setMadeIn failed", ignored)
        }
    }

    private class NavigateHomeCallback(private val action: NavigateHomeAction) : StatusCallback {
        /**
         * The success flag is ignored, so a failed download still moves on to the home screen.
         */
        override fun onStatus(success: Boolean) {
            action.navigateToHome()
        }
    }

    private class NavigateHomeAction(
        private val activity: SplashScreenActivity,
        private val navigated: AtomicBoolean
    ) {
        fun navigateToHome() {
            // getAndSet reads and sets the flag in one atomic step, so even if the callback and
            // the timer fire close together only one of them starts HomeActivity and calls finish.
            if (navigated.getAndSet(true)) return
            activity.startActivity(Intent(activity, HomeActivity::class.java))
            activity.finish()
        }
    }

    private class NavigateHomeRunnable(private val action: NavigateHomeAction) : Runnable {
        override fun run() {
            action.navigateToHome()
        }
    }
}

/*
 * Lets the user choose between the system font and the app's own font, with a check icon on the
 * current choice as read from the SYSTEM_FONT preference. Tapping the other row goes through
 * applyFontSetting. That method logs the choice, saves the preference, locks both rows, shows a
 * toast and schedules FontSettingsRestartRunnable.
 */
package com.teldevio.similarapps.settings

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import app.base.BaseActivity
import app.images.Logger
import app.images.Prefs
import app.settings.FontSettingsRestartRunnable
import com.teldevio.similarapps.R
import com.teldevio.similarapps.ads.AdsManager

class FontSettingsActivity : BaseActivity() {

    override fun getAdPlacement(): AdsManager.AdPlacementIdEnum? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //set layout
        setContentView(R.layout.activity_font_settings)

        // isSystem is read once here, and both click handlers compare against this captured value
        // rather than reading the preference again.
        val isSystem = Prefs.getInstance().getBoolean(Prefs.Key.SYSTEM_FONT)

        // INVISIBLE rather than GONE keeps each icon's space, so the rows do not shift when the
        // selection changes.
        findViewById<AppCompatImageView>(R.id.ivSystemFont)?.visibility = if (isSystem) View.VISIBLE else View.INVISIBLE
        findViewById<AppCompatImageView>(R.id.ivAppFont)?.visibility = if (isSystem) View.INVISIBLE else View.VISIBLE

        // only switch when the selection differs from the current setting
        findViewById<LinearLayoutCompat>(R.id.llAppFont).let {
            it.isClickable = true
            it.setOnClickListener {
                if (isSystem) {
                    applyFontSetting(this, false)
                }
            }
        }

        findViewById<LinearLayoutCompat>(R.id.llSystemFont).let {
            it.isClickable = true
            it.setOnClickListener {
                if (!isSystem) {
                    applyFontSetting(this, true)
                }
            }
        }

    }

    companion object {
        @JvmStatic
        fun applyFontSetting(activity: FontSettingsActivity, isSystemFont: Boolean) {

            activity.logSelectContent("fontscreen", if (isSystemFont) "systemfont" else "appfont")

            // Both rows stop taking clicks, so a second tap during the wait cannot apply another
            // setting.
            activity.findViewById<LinearLayoutCompat>(R.id.llAppFont).isClickable = false
            activity.findViewById<LinearLayoutCompat>(R.id.llSystemFont).isClickable = false
            Prefs.getInstance().putBoolean(Prefs.Key.SYSTEM_FONT, isSystemFont)
            //restart
            try {
                Logger.showToast(activity, R.string.please_wait_changing_font)
                // Handler() binds to the calling thread's looper, here the main thread, and runs
                // the runnable 5000 ms later. Any failure is only logged, and the preference stays
                // saved.
                Handler().postDelayed(FontSettingsRestartRunnable(activity), 5000)
            } catch (e: Throwable) {
                Logger.logError("setFont failed", e)
            }
        }
    }
}

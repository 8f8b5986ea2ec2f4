/*
 * Initializes LocaleManager once per process. It uses the saved language code or, when none is
 * saved, the device's default language, and sets auto-locale to match.
 */
package app.startup

import android.app.Application
import app.images.Logger
import app.images.Prefs
import app.locale.LocaleManager
import app.images.StringUtils
import java.util.Locale

object LocaleSetup {

    private var localeSet = false

    fun setupLocale(application: Application):LocaleSetup {
        if (localeSet) {
            return this
        }
        // The flag is set before the attempt, so a call that throws is logged and never retried.
        // Later calls only return this, which allows chaining.
        localeSet = true
        try {
            val prefs = Prefs.getInstance()
            var languageCode = prefs.sharedPreferences?.getString(Prefs.Key.LANGUAGE_KEY, "")
            // With no saved language the app follows the system's, also on later changes.
            val followSystem = StringUtils.isEmpty(languageCode)
            if (followSystem) {
                val locale = Locale.getDefault()
                languageCode = locale.language
            }
            LocaleManager.init(application, languageCode!!).store.isAutoLocale = followSystem
        } catch (t: Throwable) {
            Logger.logError("localeSetup failed", t)
        }

        return this
    }

}

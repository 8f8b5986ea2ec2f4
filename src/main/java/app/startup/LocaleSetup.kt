package app.startup

import android.app.Application
import app.images.Logger
import app.images.Prefs
import app.locale.LocaleManager
import app.images.StringUtils
import java.util.Locale

object LocaleSetup {

    /**
     * Set before the attempt, so a failed setup is never retried on later calls.
     */
    private var localeSet = false

    fun setupLocale(application: Application):LocaleSetup {
        if (localeSet) {
            return this
        }
        localeSet = true
        try {
            val prefs = Prefs.getInstance()
            var languageCode = prefs.sharedPreferences?.getString(Prefs.Key.LANGUAGE_KEY, "")
            if (StringUtils.isEmpty(languageCode)) {
                val locale = Locale.getDefault()
                languageCode = locale.language
                // Keeps only two letters, e.g. a three-letter code "fil" becomes "fi".
                if (languageCode.length > 2) {
                    languageCode = languageCode.substring(0, 2) //simple language code
                }
            }
            LocaleManager.init(application, languageCode!!)
        } catch (t: Throwable) {
            Logger.logError("localeSetup failed", t)
        }

        return this
    }

}

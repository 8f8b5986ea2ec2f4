package app.locale

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import java.util.Locale

/**
 * Applies the app's language: at start, to each created activity, on configuration changes and
 * when one is chosen.
 */
class LocaleManager private constructor(val store: LocaleStore, val contextUpdater: ContextUpdater) {

    /**
     * The system locale of the last configuration change.
     */
    var locale: Locale? = null

    /**
     * Stores the chosen language and applies it to the context and the application.
     */
    fun setLocale(context: Context, languageTag: String) {
        val chosen = Locale.forLanguageTag(languageTag)
        store.isAutoLocale = false
        store.locale = chosen
        contextUpdater.applyLocale(context, chosen)
    }

    /**
     * The locale setting kept in the shared preferences.
     */
    class Store(private val prefs: SharedPreferences) : LocaleStore {
        override var isAutoLocale: Boolean
            get() = prefs.getBoolean(KEY_AUTO, false)
            set(value) = prefs.edit().putBoolean(KEY_AUTO, value).apply()

        override var locale: Locale?
            get() = prefs.getString(KEY_LOCALE, null)?.let { Locale.forLanguageTag(it) }
            set(value) = prefs.edit().putString(KEY_LOCALE, value?.toLanguageTag()).apply()

        private companion object {
            const val KEY_LOCALE = "localeTag"
            const val KEY_AUTO = "localeAuto"
        }
    }

    /**
     * Sets a locale on a context's resources and on its application's.
     */
    class ContextUpdater {
        fun applyLocale(context: Context, locale: Locale?) {
            locale ?: return
            Locale.setDefault(locale)
            update(context, locale)
            val app = context.applicationContext
            if (app != null && app !== context) update(app, locale)
        }

        private fun update(context: Context, locale: Locale) {
            val resources = context.resources
            val configuration = Configuration(resources.configuration)
            configuration.setLocale(locale)
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
    }

    companion object {
        private var instance: LocaleManager? = null

        /**
         * Applies the language and keeps it applied to each new activity and on configuration
         * changes.
         */
        fun init(application: Application, languageTag: String): LocaleManager {
            val prefs = application.getSharedPreferences("SimilarAppsSp", Context.MODE_PRIVATE)
            val manager = LocaleManager(Store(prefs), ContextUpdater())
            instance = manager
            application.registerActivityLifecycleCallbacks(ActivityCallbacks(ActivityLocaleUpdater(manager)))
            application.registerComponentCallbacks(ConfigurationCallbacks(ConfigurationLocaleUpdater(manager, application)))
            val locale = Locale.forLanguageTag(languageTag)
            manager.store.locale = locale
            manager.contextUpdater.applyLocale(application, locale)
            return manager
        }

        fun getInstance(): LocaleManager = instance ?: throw IllegalStateException("LocaleManager.init was not called")
    }
}

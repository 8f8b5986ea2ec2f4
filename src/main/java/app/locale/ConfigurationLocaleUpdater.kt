package app.locale

import app.util.AppUtils
import android.app.Application
import android.content.res.Configuration

internal class ConfigurationLocaleUpdater(private val owner: LocaleManager, private val application: Application) : (Configuration) -> Unit {
    override fun invoke(newConfig: Configuration) {
        owner.locale = AppUtils.primaryLocale(newConfig)
        // While the store follows the system, the new system locale replaces the stored one;
        // otherwise the stored one is reapplied.
        if (owner.store.isAutoLocale) {
            val locale = owner.locale!!
            owner.store.locale = locale
            owner.contextUpdater.applyLocale(application, locale)
        } else {
            owner.contextUpdater.applyLocale(application, owner.store.locale)
        }
    }
}

package app.locale

import a.f.b.c.h.a.ul1
import android.app.Application
import android.content.res.Configuration

internal class ConfigurationLocaleUpdater(private val owner: LocaleManager, private val application: Application) : (Configuration) -> Unit {
    override fun invoke(newConfig: Configuration) {
        owner.locale = ul1.E0(newConfig)
        // With a stored locale, the new system locale replaces it; otherwise the stored one is
        // reapplied.
        if (owner.store.hasLocale()) {
            val locale = owner.locale!!
            owner.store.saveLocale(locale)
            owner.contextUpdater.applyLocale(application, locale)
        } else {
            owner.contextUpdater.applyLocale(application, owner.store.getLocale())
        }
    }
}

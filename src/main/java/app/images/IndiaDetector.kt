/*
 * Guesses whether the device is in India from telephony country codes, the default time zone and
 * the configured locales, returning true on the first match and false otherwise or on any error.
 */
package app.images

import android.os.Build
import android.telephony.TelephonyManager
import android.content.Context
import java.util.Locale
import java.util.TimeZone

object IndiaDetector {
    // checks network/SIM country, then the time zone, then the configured locales
    fun isIndia(context: Context?): Boolean {
        try {
            // The safe cast yields null for a null context, which skips the telephony check.
            val tm = context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            tm?.let {
                // The network's country is preferred; the SIM's country is used only when the
                // network's is empty.
                var mnc = it.networkCountryIso

                if (isNullOrEmpty(mnc)) {
                    mnc = it.simCountryIso
                }
                if (isEqualIgnoreCase(mnc, "IN") || isEqualIgnoreCase(mnc, "IND"))
                    return true
            }

            var zone = java.util.TimeZone.getDefault()
            if (isEqual(zone.id, "Asia/Calcutta") ||
                isEqual(zone.id, "Asia/Kolkata") ||
                isEqual(zone.displayName, "India Standard Time") ||
                isEqualIgnoreCase(zone.displayName, "IST"))
                return true

            // From API 24, every configured locale is checked; older versions expose only the
            // single primary locale.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val locales = context?.resources?.configuration?.locales
                if (locales != null) {
                    for (i in 0 until locales.size()) {
                        if (isIndianLocale(locales.get(i)))
                            return true
                    }
                }
            } else {
                if (isIndianLocale(context?.resources?.configuration?.locale))
                    return true
            }
        }
        catch (ex:Throwable){

            error( "isIndia failed", ex)

        }
        return false
    }

    fun isIndianLocale(loc: Locale?): Boolean {
        // displayCountry is localized to the default locale, so the name match applies only where
        // that locale renders it as India.
        return isEqualIgnoreCase(loc?.country, "IN")  ||
                isEqualIgnoreCase(loc?.country, "IND") ||
                isEqual(loc?.displayCountry, "India")
    }
}

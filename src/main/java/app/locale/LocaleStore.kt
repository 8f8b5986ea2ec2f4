/*
 * Interface for reading and setting automatic locale selection and the chosen locale.
 */
package app.locale

import java.util.Locale

interface LocaleStore {
    var isAutoLocale: Boolean
    var locale: Locale?
}

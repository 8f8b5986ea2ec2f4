/*
 * Packs two string entries into a new Bundle; a repeated key keeps the second value.
 */
package app.analytics

import android.os.Bundle

object AnalyticsParams {
    fun of(key1: String, value1: String?, key2: String, value2: String?): Bundle = Bundle().apply {
        putString(key1, value1)
        putString(key2, value2)
    }
}

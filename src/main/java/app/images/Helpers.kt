package app.images

import android.view.View
import android.view.ViewGroup
import com.teldevio.similarapps.ads.AdsDataRemoteConfig

/**
 * Null, an empty text, collection or map.
 */
fun isEmpty(value: Any?): Boolean = when (value) {
    null -> true
    is CharSequence -> value.isEmpty()
    is Collection<*> -> value.isEmpty()
    is Map<*, *> -> value.isEmpty()
    else -> false
}

fun isNullOrEmpty(text: String?): Boolean = text.isNullOrEmpty()

fun isEqual(a: String?, b: String?): Boolean = a == b

fun isEqualIgnoreCase(a: String?, b: String?): Boolean = a.equals(b, true)

fun equalsIgnoreCase(a: String?, b: String?): Boolean = isEqualIgnoreCase(a, b)

fun <K, V> getValue(map: Map<K, V>?, key: K?): V? = if (map == null || key == null) null else map[key]

fun isAllNull(vararg values: Any?): Boolean = values.all { it == null }

fun info(msg: String) = Logger.log(msg)

fun warn(msg: String) = Logger.logWarning(msg)

fun error(msg: String, t: Throwable?) = Logger.logError(msg, t)

/**
 * Reports the text as an error.
 */
fun String.report() = ImageLoader.reportError(this)

fun <T> List<T>.elementOrNull(index: Int): T? = getOrNull(index)

/**
 * The index the next added element gets.
 */
fun List<*>.nextIndex(): Int = size

fun Collection<*>?.isEmptyList(): Boolean = isNullOrEmpty()

fun String?.isEmptyText(): Boolean = isNullOrEmpty()

fun String?.isEqualTo(other: String?): Boolean = this == other

/**
 * This text or any of the others is empty.
 */
fun String?.anyEmpty(vararg others: String?): Boolean = isNullOrEmpty() || others.any { it.isNullOrEmpty() }

fun getChildAt(group: ViewGroup?, index: Int): View? = group?.getChildAt(index)

/**
 * The placement stored under that id.
 */
fun Map<String, AdsDataRemoteConfig.AdPlacementId>?.findPlacement(id: String): AdsDataRemoteConfig.AdPlacementId? = this?.get(id)

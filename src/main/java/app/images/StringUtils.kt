package app.images

import com.google.gson.Gson
import com.teldevio.similarapps.data.packageinfo.PackageDataModel

object StringUtils {
    const val ENCODING = "UTF-8"
    val gson = Gson()

    fun isEmpty(value: Any?): Boolean = app.images.isEmpty(value)

    fun isNullOrEmpty(text: String?): Boolean = app.images.isNullOrEmpty(text)

    fun isBlankString(text: String?): Boolean = text.isNullOrBlank()

    fun isEmptyList(list: Collection<*>?): Boolean = list.isEmptyList()

    fun isEqual(a: String?, b: String?): Boolean = app.images.isEqual(a, b)

    /**
     * Equal ignoring case and outer blanks.
     */
    fun isMatching(a: String?, b: String?): Boolean = a != null && b != null && a.trim().equals(b.trim(), true)

    /**
     * Same size and equal items in the same order.
     */
    fun isSameList(a: List<*>?, b: List<*>?): Boolean = a == b || (a != null && b != null && a.size == b.size && a.indices.all { a[it] == b[it] })

    fun safeLength(text: CharSequence?): Int = text?.length ?: 0

    fun size(collection: Collection<*>?): Int = collection?.size ?: 0

    fun <T> getItem(list: List<T>?, index: Int): T? = list?.getOrNull(index)

    fun <K, V> getValue(map: Map<K, V>?, key: K?): V? = app.images.getValue(map, key)

    /**
     * The entry under that key, else the one whose name equals it.
     */
    fun findInvestor(map: Map<String, PackageDataModel.Data.InvestorData>?, name: String?): PackageDataModel.Data.InvestorData? =
        getValue(map, name) ?: map?.values?.firstOrNull { it.name == name }

    /**
     * The text read as an int equals the number.
     */
    fun equalsInt(text: String?, number: Int?): Boolean = text?.trim()?.toIntOrNull() == number && number != null
}

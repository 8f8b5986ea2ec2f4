package app.images

object GenericUtil {
    /**
     * The name contains the query, ignoring case.
     */
    fun matches(name: String?, query: String?): Boolean = name != null && query != null && name.contains(query, true)
}

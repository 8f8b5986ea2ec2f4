/*
 * Gson type token that carries the nullable mutable list of nullable strings.
 */
package app.additional

import com.google.gson.reflect.TypeToken

class StringListToken : TypeToken<MutableList<String?>?>()

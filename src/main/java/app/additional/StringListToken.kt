package app.additional

/**
 * Has no body. All it carries is its superclass's type argument, MutableList<String?>?.
 */
class StringListToken : a.f.d.t.a_2<MutableList<String?>?>()

package l

import java.io.Serializable

class b<A, B>(
    val d: A,
    val e: B,
) : Serializable {

    override fun toString(): String = "($d, $e)"

    override fun equals(other: Any?) = this === other ||
            other is b<*, *> && d == other.d && e == other.e

    /**
     * Null components hash as 0, consistent with equals treating two nulls as equal.
     */
    override fun hashCode(): Int = (d?.hashCode() ?: 0) * 31 + (e?.hashCode() ?: 0)
}

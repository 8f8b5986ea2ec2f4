/*
 * A serializable pair of values, equal to another pair when both parts are equal.
 */
package app.util

import java.io.Serializable

class ValuePair<A, B>(
    val first: A,
    val second: B,
) : Serializable {

    override fun toString(): String = "($first, $second)"

    override fun equals(other: Any?) = this === other ||
            other is ValuePair<*, *> && first == other.first && second == other.second

    /**
     * A null part counts as 0, so (null, 5) hashes to 5.
     */
    override fun hashCode(): Int = (first?.hashCode() ?: 0) * 31 + (second?.hashCode() ?: 0)
}

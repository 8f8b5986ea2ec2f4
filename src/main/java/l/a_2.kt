package l

class a_2(
    val e: Int,
    val f: Int,
    val g: Int,
): Comparable<a_2> {
    init {
        fun Int.validateComponent() {
            // Keeping each part within one byte keeps the packed d ordered by e, then f, then g.
            require(this in 0..0xFF) {
                "Version components are out of range: " +
                        "${e}.${f}.$g"
            }
        }
        e.validateComponent()
        f.validateComponent()
        g.validateComponent()
    }

    // All three components packed into one comparable value
    val d = (e shl 16) + (f shl 8) + g

    override fun compareTo(other: a_2): Int {
        // d is at most 0xFFFFFF, so the subtraction can't overflow. For example, 1.4.0 packs to
        // 66560.
        return d - other.d
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return (other as? a_2)?.d == d
    }

    override fun hashCode() = d

    override fun toString() = "$e.$f.$g"

    companion object {
        @JvmField
        val h = a_2(1, 4, 0)
    }
}

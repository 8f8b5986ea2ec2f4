package app.util

class Version(
    val major: Int,
    val minor: Int,
    val patch: Int,
): Comparable<Version> {
    init {
        fun Int.validateComponent() {
            // Keeping each part within one byte keeps the packed version ordered by major, then
            // minor, then patch.
            require(this in 0..0xFF) {
                "Version components are out of range: " +
                        "${major}.${minor}.$patch"
            }
        }
        major.validateComponent()
        minor.validateComponent()
        patch.validateComponent()
    }

    // All three components packed into one comparable value
    val version = (major shl 16) + (minor shl 8) + patch

    override fun compareTo(other: Version): Int {
        // version is at most 0xFFFFFF, so the subtraction can't overflow. For example, 1.4.0 packs to
        // 66560.
        return version - other.version
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return (other as? Version)?.version == version
    }

    override fun hashCode() = version

    override fun toString() = "$major.$minor.$patch"

    companion object {
        @JvmField
        val CURRENT = Version(1, 4, 0)
    }
}

/*
 * What a save does when its file name is already taken. The Dart side sends the ordinal.
 */
package app.models

enum class ConflictPolicy {
    AUTO_RENAME,
    OVERWRITE,
    SKIP,
    FAIL;

    companion object {
        @JvmStatic
        fun fromValue(value: Int): ConflictPolicy =
            entries.getOrNull(value) ?: throw IllegalArgumentException("Unknown conflict policy: $value")
    }
}

/*
 * The extension and MIME type of a file to save; the base name travels separately.
 */
package app.models

data class FileType(@JvmField val extension: String, @JvmField val mimeType: String) {
    val category: MediaCategory
        get() = when {
            mimeType.startsWith("image/") -> MediaCategory.IMAGE
            mimeType.startsWith("video/") -> MediaCategory.VIDEO
            mimeType.startsWith("audio/") -> MediaCategory.AUDIO
            else -> MediaCategory.OTHER
        }
}

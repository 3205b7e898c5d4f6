/*
 * The kind of media a MIME type names; it picks the MediaStore collection a file is saved into.
 */
package app.models

enum class MediaCategory {
    IMAGE,
    VIDEO,
    AUDIO,
    OTHER
}

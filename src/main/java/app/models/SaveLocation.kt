/*
 * The public folder a file is saved into. The Dart side sends the ordinal.
 */
package app.models

enum class SaveLocation {
    PICTURES,
    MOVIES,
    MUSIC,
    DOWNLOADS,
    DCIM
}

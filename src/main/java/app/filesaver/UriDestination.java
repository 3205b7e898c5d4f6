/*
 * Where a save into a content provider goes: an entry to create by display name (possibly
 * replacing another Uri) or an existing Uri that is kept as it is.
 */
package app.filesaver;

public abstract sealed class UriDestination permits CreateUriTarget, ExistingUriTarget {
}

/*
 * Where a save into the file system goes: a file to create (possibly replacing another) or an
 * existing file that is kept as it is.
 */
package app.filesaver;

public abstract sealed class FileDestination permits CreateFileTarget, ExistingFileTarget {
}

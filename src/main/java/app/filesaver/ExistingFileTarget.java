/*
 * A FileDestination pointing at a file that already exists; two targets are equal when their File
 * objects are equal, and the hash is the file's hash.
 */
package app.filesaver;

import java.io.File;

public final class ExistingFileTarget extends FileDestination {

    public final File file;

    public ExistingFileTarget(File file) {
        this.file = file;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return (other instanceof ExistingFileTarget) && this.file.equals(((ExistingFileTarget) other).file);
    }

    @Override
    public final int hashCode() {
        return this.file.hashCode();
    }

    public final String toString() {
        return "Existing(file=" + this.file + ")";
    }
}

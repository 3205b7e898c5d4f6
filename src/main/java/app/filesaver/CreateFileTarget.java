/*
 * A FileDestination naming a file to create, optionally together with a file it replaces; equality
 * compares both files.
 */
package app.filesaver;

import java.io.File;

public final class CreateFileTarget extends FileDestination {

    public final File file;
    /**
     * Null when the object is built with the one-argument constructor.
     */
    public final File replaces;

    public CreateFileTarget(File file) {
        this.file = file;
        this.replaces = null;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CreateFileTarget)) {
            return false;
        }
        CreateFileTarget create = (CreateFileTarget) other;
        return kotlin.jvm.internal.Intrinsics.areEqual(this.file, create.file)
                && kotlin.jvm.internal.Intrinsics.areEqual(this.replaces, create.replaces);
    }

    @Override
    public final int hashCode() {
        // The hash is file.hashCode() * 31 plus the replaced file's hash, or plus 0 when nothing
        // is replaced.
        int hashCode = this.file.hashCode() * 31;
        File replaced = this.replaces;
        return hashCode + (replaced == null ? 0 : replaced.hashCode());
    }

    public final String toString() {
        // The text starts with Create(, the same as in CreateUriTarget.
        return "Create(file=" + this.file + ", replaces=" + this.replaces + ")";
    }

    public CreateFileTarget(File file, File replaces) {
        this.file = file;
        this.replaces = replaces;
    }
}

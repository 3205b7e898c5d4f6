/*
 * Pairs an input stream with its total size, which may be null when the size is not known.
 */
package app.filesaver;

import java.io.InputStream;

public final class SourceFile {

    public final InputStream inputStream;
    public final Long totalSize;

    public SourceFile(InputStream inputStream, Long totalSize) {
        this.inputStream = inputStream;
        this.totalSize = totalSize;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SourceFile)) {
            return false;
        }
        SourceFile sourceFile = (SourceFile) other;
        // InputStream itself does not override equals, so two SourceFiles usually match only when
        // they wrap the same stream object.
        return this.inputStream.equals(sourceFile.inputStream) && kotlin.jvm.internal.Intrinsics.areEqual(this.totalSize, sourceFile.totalSize);
    }

    public final int hashCode() {
        int hashCode = this.inputStream.hashCode() * 31;
        Long size = this.totalSize;
        // A null size adds 0 to the hash.
        return hashCode + (size == null ? 0 : size.hashCode());
    }

    public final String toString() {
        return "SourceFile(inputStream=" + this.inputStream + ", totalSize=" + this.totalSize + ")";
    }
}

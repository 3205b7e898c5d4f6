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
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SourceFile)) {
            return false;
        }
        SourceFile sourceFile = (SourceFile) obj;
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

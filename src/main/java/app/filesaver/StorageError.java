/*
 * An error code and message, as StorageTask.mapError makes them and a write session keeps them.
 */
package app.filesaver;

public final class StorageError {

    public final String code;
    public final String message;

    public StorageError(String code, String message) {
        // getClass on a null code throws NullPointerException, so code is never null and equals
        // and hashCode can call it directly; message may be null.
        code.getClass();
        this.code = code;
        this.message = message;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StorageError)) {
            return false;
        }
        StorageError error = (StorageError) other;
        // Intrinsics.areEqual counts two null messages as equal.
        return this.code.equals(error.code) && kotlin.jvm.internal.Intrinsics.areEqual(this.message, error.message);
    }

    @Override
    public final int hashCode() {
        // Example: code "a" with a null message gives 97 * 31 + 0 = 3007.
        return this.code.hashCode() * 31 + (this.message == null ? 0 : this.message.hashCode());
    }

    public final String toString() {
        // ("io", null) prints "io"; ("io", "disk full") prints "io: disk full".
        return this.message == null ? this.code : this.code + ": " + this.message;
    }
}

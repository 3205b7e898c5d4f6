/*
 * A file operation that failed with a known error code (FILE_NOT_FOUND, OPEN_FAILED, INVALID_INPUT,
 * FILE_EXISTS, ...), reported to the Dart side as that code and the message.
 */
package app.errors;

import java.io.IOException;

public class FileException extends IOException {
    public final String code;

    public FileException(String code, String message) {
        super(message);
        this.code = code;
    }

    public FileException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}

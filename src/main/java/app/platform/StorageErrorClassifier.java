/*
 * Classifies an exception as "STORAGE_FULL" or "FILE_IO_ERROR" by searching its cause chain for a
 * disk-full or quota errno or message text.
 */
package app.platform;

import android.system.ErrnoException;
import android.system.OsConstants;

import kotlin.text.StringsKt;

public abstract class StorageErrorClassifier {
    public static final String classifyIoError(Exception error) {
        Throwable current = error;
        while (current != null) {
            if (current instanceof ErrnoException) {
                int errno = ((ErrnoException) current).errno;
                // ENOSPC means no space left and EDQUOT an exhausted quota; the errno check runs
                // before the message check on each link.
                if (errno == OsConstants.ENOSPC || errno == OsConstants.EDQUOT) {
                    return "STORAGE_FULL";
                }
            }
            // A null message is treated as empty, so for that link only the errno check can match
            // before moving on to the cause.
            String text = "";
            String message = current.getMessage();
            if (message != null) {
                text = message;
            }
            if (StringsKt.contains(text, "ENOSPC", false) || StringsKt.contains(text, "EDQUOT", false) || StringsKt.contains(text, "No space left on device", false)) {
                return "STORAGE_FULL";
            }
            // Walk the cause chain, stopping at a throwable that is its own cause.
            Throwable cause = current.getCause();
            current = cause != current ? cause : null;
        }
        return "FILE_IO_ERROR";
    }
}

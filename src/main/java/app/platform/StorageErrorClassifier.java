/*
 * Classifies an exception as "STORAGE_FULL" or "FILE_IO_ERROR" by searching its cause chain for a
 * disk-full or quota errno or message text.
 */
package app.platform;

import android.system.ErrnoException;
import android.system.OsConstants;

import kotlin.text.StringsKt;

public abstract class StorageErrorClassifier {
    public static final String classifyIoError(Exception exc) {
        Throwable th = exc;
        while (th != null) {
            if (th instanceof ErrnoException) {
                int i = ((ErrnoException) th).errno;
                // ENOSPC means no space left and EDQUOT an exhausted quota; the errno check runs
                // before the message check on each link.
                if (i == OsConstants.ENOSPC || i == OsConstants.EDQUOT) {
                    return "STORAGE_FULL";
                }
            }
            // A null message is treated as empty, so for that link only the errno check can match
            // before moving on to the cause.
            String str = "";
            String message = th.getMessage();
            if (message != null) {
                str = message;
            }
            if (StringsKt.contains(str, "ENOSPC", false) || StringsKt.contains(str, "EDQUOT", false) || StringsKt.contains(str, "No space left on device", false)) {
                return "STORAGE_FULL";
            }
            // Walk the cause chain, stopping at a throwable that is its own cause.
            Throwable cause = th.getCause();
            th = cause != th ? cause : null;
        }
        return "FILE_IO_ERROR";
    }
}

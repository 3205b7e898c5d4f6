/*
 * Error log of the compiled code: a message and the value it is about, under the tag "Logger".
 */
package t;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void error(String message, Object value) {
        Log.e("Logger", message + value);
    }
}

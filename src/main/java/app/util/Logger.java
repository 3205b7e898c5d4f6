/*
 * Error log: a message and the value it is about, under the tag "Logger".
 */
package app.util;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void error(String message, Object value) {
        Log.e("Logger", message + value);
    }
}

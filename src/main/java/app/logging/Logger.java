/*
 * Log helper of the contact update functions: a data row that cannot be addressed is reported and
 * the caller returns null, which the update batch drops.
 */
package app.logging;

import android.util.Log;

public final class Logger {
    private static final String TAG = "FlutterContacts";

    private Logger() {
    }

    public static void log(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}

// Stand-in for camera-pipe's Log.isDebugEnabled check for a tag.
package app.platform;

import android.util.Log;

public final class LogConfig {
    private LogConfig() {
    }

    public static boolean isLoggable(String tag) {
        return Log.isLoggable(tag, Log.DEBUG);
    }
}

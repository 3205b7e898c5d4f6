// Stand-in for camera-pipe's Log level checks (tag "CXCP").
package support;

import android.util.Log;

public final class LogLevels {
    public static final LogLevels INSTANCE = new LogLevels();

    private LogLevels() {
    }

    public static boolean isDebugLoggable(String tag) {
        return Log.isLoggable(tag, Log.DEBUG);
    }

    public static boolean isWarnLoggable() {
        return Log.isLoggable("CXCP", Log.WARN);
    }
}

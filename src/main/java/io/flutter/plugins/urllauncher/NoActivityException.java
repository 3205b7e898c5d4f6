/*
 * The URL launcher's error when no Activity is attached to open a URL from; code is the error
 * code the plug-in answers with.
 */
package io.flutter.plugins.urllauncher;

public final class NoActivityException extends RuntimeException {

    public final String code = "NO_ACTIVITY";

    public NoActivityException() {
        super("Opening a URL needs a foreground Activity");
    }
}

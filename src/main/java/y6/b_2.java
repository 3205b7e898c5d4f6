/*
 * The URL launcher's error when no Activity is attached to open a URL from; code is the error
 * code the plug-in answers with.
 */
package y6;

public final class b_2 extends RuntimeException {

    public final String code = "NO_ACTIVITY";

    public b_2() {
        super("Opening a URL needs a foreground Activity");
    }
}

/*
 * String test used by the update functions: a value counts as present when it is not null and not
 * empty.
 */
package app.platform;

public final class Strings {
    private Strings() {
    }

    public static boolean isNotNullOrEmpty(String value) {
        return value != null && value.length() > 0;
    }
}

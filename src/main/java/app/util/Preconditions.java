/*
 * Throw helpers for where the code cannot go on: an enum value no branch handles, or
 * a required value that is missing.
 */
package app.util;

import kotlin.NoWhenBranchMatchedException;

public final class Preconditions {
    private Preconditions() {
    }

    public static void unreachable() {
        throw new NoWhenBranchMatchedException();
    }

    // Fails with the message followed by the offending value.
    public static void fail(String message, Object value) {
        throw new IllegalArgumentException(message + value);
    }
}

/*
 * Throw helpers for where the code cannot go on: a state it cannot be in, or an
 * element that is missing.
 */
package diagnostics;

import java.util.NoSuchElementException;

public final class Failures {
    private Failures() {
    }

    // An iterator was asked past its end.
    public static void missingElement() {
        throw new NoSuchElementException();
    }

    // Kotlin's error(message): a state that cannot happen, such as a resume before invoke.
    public static void error(String message) {
        throw new IllegalStateException(message);
    }
}

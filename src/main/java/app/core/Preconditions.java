/*
 * The failed-check throws that compiled Kotlin outlines (check / checkNotNull): each one throws,
 * so the code after a call is never reached.
 */
package app.core;

public final class Preconditions {
    private Preconditions() {
    }

    // check(false) without a message.
    public static void throwUnexpected() {
        throw new IllegalStateException("Check failed.");
    }

    public static void throwIllegalState(String message) {
        throw new IllegalStateException(message);
    }
}

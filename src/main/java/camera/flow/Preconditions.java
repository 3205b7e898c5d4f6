// The outlined throws of the camera flow bodies; each throws.
package camera.flow;

import kotlin.NoWhenBranchMatchedException;

public final class Preconditions {
    private Preconditions() {
    }

    /**
     * Declared to return Void only so a call can stand as a value; it always throws, as do the
     * other two methods here.
     */
    public static Void unsupportedType() {
        throw new IllegalArgumentException("Executor is neither AutoCloseable nor an ExecutorService");
    }

    /**
     * The value is appended directly after the message with no separator, so the message must end
     * with its own.
     */
    public static Void failWith(String message, Object value) {
        throw new IllegalStateException(message + value);
    }

    public static Void noBranchMatched() {
        throw new NoWhenBranchMatchedException();
    }
}

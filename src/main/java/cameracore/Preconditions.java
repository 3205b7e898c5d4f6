// The outlined throw of SuspendWorker 11 for an unsupported URI scheme.
package cameracore;

public final class Preconditions {
    private Preconditions() {
    }

    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }
}

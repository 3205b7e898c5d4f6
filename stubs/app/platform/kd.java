// Stand-in for the helper StorageTask's kind 10 builds its state with (an unidentified library): b(n) makes a
// holder of n slots, c(value) a holder of one value.
package app.platform;

public final class kd {

    private kd() {
    }

    public static Object b(int size) {
        return new Object[size];
    }

    public static Object c(Object value) {
        return new java.util.concurrent.atomic.AtomicReference<>(value);
    }
}

// Stand-in for the helper StorageTask's kind 10 builds its state with (an unidentified library): ofSize(n)
// makes a holder of n slots, of(value) a holder of one value.
package app.platform;

public final class Holders {

    private Holders() {
    }

    public static Object ofSize(int size) {
        return new Object[size];
    }

    public static Object of(Object value) {
        return new java.util.concurrent.atomic.AtomicReference<>(value);
    }
}

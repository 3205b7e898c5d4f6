// Stand-in for the OEM window extensions' Consumer (androidx.window.extensions.core.util.function), which
// the device's extension library provides: a value callback.
package androidx.window.extensions.core.util.function;

@FunctionalInterface
public interface Consumer<T> {
    void accept(T t);
}

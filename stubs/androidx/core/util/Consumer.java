// Stand-in for androidx.core's Consumer (androidx.core.util), as androidx.window's layout listeners use it:
// told each value (each window layout).
package androidx.core.util;

public interface Consumer<T> {
    void accept(T t);
}

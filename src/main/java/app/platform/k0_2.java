// Dagger's Preconditions.checkNotNullFromProvides under the generated code's name.
package app.platform;

import dagger.internal.Preconditions;

public final class k0_2 {
    private k0_2() {
    }

    public static Object a(Object value) {
        return Preconditions.checkNotNullFromProvides(value);
    }
}

// Dagger's DoubleCheck.provider under the generated code's name: one instance, made on first get.
package a6;

import dagger.internal.DoubleCheck;

public final class a_2 {
    private a_2() {
    }

    public static b_2 a(b_2 provider) {
        dagger.internal.Provider<Object> checked = DoubleCheck.provider(provider);
        return checked::get;
    }
}

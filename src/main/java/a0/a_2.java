// Dagger's DelegateFactory under the generated code's name (the kind-8 body of a merged class):
// made empty, pointed at its provider later with u.
package a0;

import a6.b_2;
import dagger.internal.DelegateFactory;

public final class a_2 implements b_2 {
    public final int kind;
    public final boolean flag;
    public final DelegateFactory<Object> factory = new DelegateFactory<>();

    public a_2(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }

    public static void u(a_2 delegate, b_2 provider) {
        DelegateFactory.setDelegate((dagger.internal.Provider<Object>) delegate.factory, provider);
    }

    @Override
    public Object get() {
        return this.factory.get();
    }
}

// Dagger's SingleCheck as the generated code fills it: the provider in Q, the instance in R, S
// meaning "not made yet".
package a6;

public final class d_2 implements b_2 {
    public static final Object S = new Object();
    public volatile b_2 Q;
    public volatile Object R = S;

    @Override
    public Object get() {
        Object instance = this.R;
        if (instance == S) {
            b_2 provider = this.Q;
            if (provider == null) {
                return this.R;
            }
            instance = provider.get();
            this.R = instance;
            this.Q = null;
        }
        return instance;
    }
}

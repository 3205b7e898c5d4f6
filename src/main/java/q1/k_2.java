/*
 * The process-wide object DataStoreProvider hands out: it keeps the application context it was
 * built from and the kind (1 for DataStoreProvider) it was built as.
 */
package q1;

import android.content.Context;

public final class k_2 {
    public final Context context;
    public final int kind;

    public k_2(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }
}

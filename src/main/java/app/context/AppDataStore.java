/*
 * The process-wide object DataStoreProvider hands out: it keeps the application context it was
 * built from and the kind (1 for DataStoreProvider) it was built as.
 */
package app.context;

import android.content.Context;

public final class AppDataStore {
    public final Context context;
    public final int kind;

    public AppDataStore(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }
}

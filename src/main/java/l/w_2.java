/*
 * The URL launcher's intent resolver (kind 18): it keeps the Context whose PackageManager
 * resolves intents.
 */
package l;

import android.content.Context;

public final class w_2 {

    public final int kind;
    public final Context context;

    public w_2(int kind, Context context) {
        this.kind = kind;
        this.context = context;
    }
}

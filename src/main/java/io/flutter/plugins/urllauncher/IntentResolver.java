/*
 * The URL launcher's intent resolver (kind 18): it keeps the Context whose PackageManager
 * resolves intents.
 */
package io.flutter.plugins.urllauncher;

import android.content.Context;

public final class IntentResolver {

    public final int kind;
    public final Context context;

    public IntentResolver(int kind, Context context) {
        this.kind = kind;
        this.context = context;
    }
}

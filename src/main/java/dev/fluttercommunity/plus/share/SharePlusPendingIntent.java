/*
 * Receives the chooser's callback broadcast and keeps the component the user picked, so the share
 * can answer with it when the chooser returns.
 */
package dev.fluttercommunity.plus.share;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public final class SharePlusPendingIntent extends BroadcastReceiver {
    /** The flattened name of the last chosen component; "" until one is picked. */
    public static volatile String result = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName chosen = (ComponentName) intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
        if (chosen != null) {
            result = chosen.flattenToString();
        }
    }
}

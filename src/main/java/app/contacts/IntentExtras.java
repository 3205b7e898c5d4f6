/*
 * Reads the ringtone picker's chosen URI with the typed getParcelableExtra, which exists from API
 * 33 on; ActivityResultDispatcher calls it only there.
 */
package app.contacts;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

public final class IntentExtras {
    private IntentExtras() {
    }

    public static Uri getPickedUri(Intent intent) {
        return intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.class);
    }
}

/*
 * Holds the reply of the one share that may be in progress. A share takes the slot with
 * setCallback; the chooser's activity result (or, without an activity, its start) answers it once
 * with the chosen component. A failed share clears the slot itself (DispatchLambda kind 1).
 */
package app.files;

import dev.fluttercommunity.plus.share.SharePlusPendingIntent;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import android.content.Intent;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ShareSession implements PluginRegistry.ActivityResultListener {
    /** Request code of the chooser started for a result. */
    public static final int REQUEST_CODE = 0x5eed;

    /** True while no share waits for its answer. */
    public final AtomicBoolean finished = new AtomicBoolean(true);
    public MethodChannel.Result pendingResult;

    /** Takes the slot for a new share, or answers with an error while an earlier one is open. */
    public boolean setCallback(MethodChannel.Result result) {
        if (finished.compareAndSet(true, false)) {
            SharePlusPendingIntent.result = "";
            pendingResult = result;
            return true;
        }
        result.error("Share busy", "An earlier share has not returned yet", null);
        return false;
    }

    /** Answers the open share once with the chosen component ("" when none was picked). */
    public void returnResult(String chosen) {
        MethodChannel.Result result = pendingResult;
        if (finished.compareAndSet(false, true) && result != null) {
            pendingResult = null;
            result.success(chosen);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        returnResult(SharePlusPendingIntent.result);
        return true;
    }
}

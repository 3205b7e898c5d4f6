/*
 * Opens a system screen whose only answer is what it returns: mode 0 shows an existing contact
 * in the system editor (the "id" argument), mode 1 the ringtone picker. The task keeps the call's
 * result until ActivityResultDispatcher (variant 1 for mode 0, the default variant for mode 1)
 * matches requestCode and replies with the contact id or the picked ringtone URI.
 */
package app.contacts2;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.provider.ContactsContract;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.concurrent.ExecutorService;

import tasks.ContentTaskBase;

public final class PickerTask extends ContentTaskBase {
    public ActivityPluginBinding activityProvider;
    public int requestCode;
    public Result pendingResult;
    public final int mode;

    public PickerTask(Context context, ExecutorService executorService, int mode) {
        super(context, executorService);
        this.mode = mode;
    }

    @Override
    public final void handle(MethodCall call, Result result) {
        ActivityPluginBinding binding = this.activityProvider;
        Activity activity = binding != null ? binding.getActivity() : null;
        if (activity == null) {
            error(result, "No activity available", "flutter_contacts_error", null);
            return;
        }
        Intent intent;
        if (this.mode == 0) {
            String id = call.argument("id");
            intent = new Intent(Intent.ACTION_EDIT, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id)));
            // Returns to the caller once the contact is saved, with the contact's URI.
            intent.putExtra("finishActivityOnSaveCompleted", true);
        } else {
            intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        }
        this.pendingResult = result;
        this.handler.post(() -> activity.startActivityForResult(intent, this.requestCode));
    }
}

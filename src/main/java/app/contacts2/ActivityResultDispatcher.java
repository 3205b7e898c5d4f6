/*
 * Finishes contact and picker requests when the launched activity returns a result. The variant
 * chosen at construction fixes both the task type it casts to and how the result is turned into a
 * reply. Each branch first matches the request code and returns false for foreign codes, so other
 * handlers can claim them. It then takes the task's pending MethodResult once, answers null on
 * cancel or missing data, and otherwise replies with an id or URI string, or hands the work to a
 * job on the task's executor.
 */
package app.contacts2;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import app.contacts.IntentExtras;

import kotlin.collections.SetsKt;

import java.util.Set;

import jobs.PhotoInsertJob;

import io.flutter.plugin.common.MethodChannel.Result;

import io.flutter.plugin.common.PluginRegistry.ActivityResultListener;

import tasks.ContentTaskBase;

public final class ActivityResultDispatcher implements ActivityResultListener {
    /**
     * Variants 0 and 2 cast the task to ContactsTask; 1 and any other value cast it to PickerTask,
     * and a mismatched pairing throws ClassCastException.
     */
    public final int variant;
    public final ContentTaskBase task;

    public ActivityResultDispatcher(ContentTaskBase contentTaskBase, int i) {
        this.variant = i;
        this.task = contentTaskBase;
    }

    @Override
    public final boolean onActivityResult(int i, int i2, Intent intent) {
        Uri data;
        Uri data2;
        Uri data3;
        int i3 = this.variant;
        boolean z = true;
        ContentTaskBase contentTaskBase = this.task;
        switch (i3) {
            case 0:
                ContactsTask contactsTask = (ContactsTask) contentTaskBase;
                // A different request code belongs to another caller, so the method reports it as
                // not handled.
                if (i != contactsTask.requestCode) {
                    z = false;
                } else {
                    Result result = contactsTask.pendingResult;
                    if (result != null) {
                        // Clearing the pending result before replying means a repeated delivery
                        // for the same code finds null and sends nothing, while still returning
                        // true.
                        contactsTask.pendingResult = null;
                        // Expects the photo bytes that ContactsTask.handle stores in its insert
                        // mode; they may be null when the contact had no photo.
                        byte[] bArr = (byte[]) contactsTask.pendingData;
                        contactsTask.pendingData = null;
                        // -1 is Activity.RESULT_OK; a cancelled screen or a result without a data
                        // URI is answered with null.
                        if (i2 != -1 || intent == null || (data2 = intent.getData()) == null) {
                            contactsTask.success(result, null);
                        } else {
                            // parseId reads the trailing numeric path segment, so a result URI
                            // ending in /42 yields the id "42".
                            String valueOf = String.valueOf(ContentUris.parseId(data2));
                            // The reply is not sent here; PhotoInsertJob receives the result and
                            // answers it after its work.
                            contactsTask.executor.execute(new PhotoInsertJob(contactsTask, result, valueOf, bArr));
                        }
                    }
                }
                return z;
            case 1:
                PickerTask pickerTask = (PickerTask) contentTaskBase;
                if (i != pickerTask.requestCode) {
                    z = false;
                } else {
                    Result result2 = pickerTask.pendingResult;
                    if (result2 != null) {
                        pickerTask.pendingResult = null;
                        if (i2 != -1 || intent == null || (data = intent.getData()) == null) {
                            pickerTask.success(result2, null);
                        } else {
                            pickerTask.success(result2, String.valueOf(ContentUris.parseId(data)));
                        }
                    }
                }
                return z;
            case 2:
                ContactsTask contactsTask2 = (ContactsTask) contentTaskBase;
                if (i != contactsTask2.requestCode) {
                    z = false;
                } else {
                    Result result3 = contactsTask2.pendingResult;
                    if (result3 != null) {
                        // Expects the property set that handle's non-insert mode stores.
                        Set set = (Set) contactsTask2.pendingData;
                        contactsTask2.pendingResult = null;
                        // Reset to the empty set rather than null, so pendingData never holds a
                        // stale set after the reply.
                        contactsTask2.pendingData = SetsKt.emptySet();
                        if (i2 != -1 || intent == null || (data3 = intent.getData()) == null) {
                            contactsTask2.success(result3, null);
                        } else {
                            String valueOf2 = String.valueOf(ContentUris.parseId(data3));
                            // PhotoUpdateTask gets the requested properties, the contact id and
                            // the full result URI, and owns the reply from here on.
                            contactsTask2.executor.execute(new PhotoUpdateTask(set, contactsTask2, result3, valueOf2, data3));
                        }
                    }
                }
                return z;
            default:
                PickerTask pickerTask2 = (PickerTask) contentTaskBase;
                if (i != pickerTask2.requestCode) {
                    z = false;
                } else {
                    Result result4 = pickerTask2.pendingResult;
                    if (result4 != null) {
                        pickerTask2.pendingResult = null;
                        // Unlike the other branches, a missing data URI is not a cancel here,
                        // because the chosen URI comes from an extra.
                        if (i2 != -1 || intent == null) {
                            pickerTask2.success(result4, null);
                        } else {
                            Uri uri = null;
                            // From API 33 the lookup goes through IntentExtras.getPickedUri; older
                            // versions read the same ringtone picker extra with the untyped
                            // getParcelableExtra.
                            if (Build.VERSION.SDK_INT >= 33) {
                                uri = (Uri) IntentExtras.getPickedUri(intent);
                            } else {
                                uri = (Uri) intent.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI");
                            }
                            // A result with no picked URI still replies, with null.
                            pickerTask2.success(result4, uri != null ? uri.toString() : null);
                        }
                    }
                }
                return z;
        }
    }
}

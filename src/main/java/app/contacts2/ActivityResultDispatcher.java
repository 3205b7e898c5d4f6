/*
 * Finishes contact and picker requests when the launched activity returns a result. The variant
 * chosen at construction fixes both the task type it casts to and how the result is turned into a
 * reply. Each branch first matches the request code and returns false for foreign codes, so other
 * handlers can claim them. It then takes the task's pending MethodResult once, answers null on
 * cancel or missing data, and otherwise replies with an id or URI string, or hands the work to a
 * job on the task's executor.
 */
package app.contacts2;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.media.RingtoneManager;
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

    public ActivityResultDispatcher(ContentTaskBase task, int variant) {
        this.variant = variant;
        this.task = task;
    }

    @Override
    public final boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri editedUri;
        Uri insertedUri;
        Uri pickedUri;
        boolean handled = true;
        switch (this.variant) {
            case 0:
                ContactsTask insertTask = (ContactsTask) task;
                // A different request code belongs to another caller, so the method reports it as
                // not handled.
                if (requestCode != insertTask.requestCode) {
                    handled = false;
                } else {
                    Result insertResult = insertTask.pendingResult;
                    if (insertResult != null) {
                        // Clearing the pending result before replying means a repeated delivery
                        // for the same code finds null and sends nothing, while still returning
                        // true.
                        insertTask.pendingResult = null;
                        // Expects the photo bytes that ContactsTask.handle stores in its insert
                        // mode; they may be null when the contact had no photo.
                        byte[] photo = (byte[]) insertTask.pendingData;
                        insertTask.pendingData = null;
                        // A cancelled screen or a result without a data
                        // URI is answered with null.
                        if (resultCode != Activity.RESULT_OK || intent == null || (insertedUri = intent.getData()) == null) {
                            insertTask.success(insertResult, null);
                        } else {
                            // parseId reads the trailing numeric path segment, so a result URI
                            // ending in /42 yields the id "42".
                            String contactId = String.valueOf(ContentUris.parseId(insertedUri));
                            // The reply is not sent here; PhotoInsertJob receives the result and
                            // answers it after its work.
                            insertTask.executor.execute(new PhotoInsertJob(insertTask, insertResult, contactId, photo));
                        }
                    }
                }
                return handled;
            case 1:
                PickerTask editTask = (PickerTask) task;
                if (requestCode != editTask.requestCode) {
                    handled = false;
                } else {
                    Result editResult = editTask.pendingResult;
                    if (editResult != null) {
                        editTask.pendingResult = null;
                        if (resultCode != Activity.RESULT_OK || intent == null || (editedUri = intent.getData()) == null) {
                            editTask.success(editResult, null);
                        } else {
                            editTask.success(editResult, String.valueOf(ContentUris.parseId(editedUri)));
                        }
                    }
                }
                return handled;
            case 2:
                ContactsTask pickTask = (ContactsTask) task;
                if (requestCode != pickTask.requestCode) {
                    handled = false;
                } else {
                    Result pickResult = pickTask.pendingResult;
                    if (pickResult != null) {
                        // Expects the property set that handle's non-insert mode stores.
                        Set properties = (Set) pickTask.pendingData;
                        pickTask.pendingResult = null;
                        // Reset to the empty set rather than null, so pendingData never holds a
                        // stale set after the reply.
                        pickTask.pendingData = SetsKt.emptySet();
                        if (resultCode != Activity.RESULT_OK || intent == null || (pickedUri = intent.getData()) == null) {
                            pickTask.success(pickResult, null);
                        } else {
                            String pickedId = String.valueOf(ContentUris.parseId(pickedUri));
                            // PickedContactJob gets the requested properties, the contact id and
                            // the full result URI, and owns the reply from here on.
                            pickTask.executor.execute(new PickedContactJob(properties, pickTask, pickResult, pickedId, pickedUri));
                        }
                    }
                }
                return handled;
            default:
                PickerTask ringtoneTask = (PickerTask) task;
                if (requestCode != ringtoneTask.requestCode) {
                    handled = false;
                } else {
                    Result ringtoneResult = ringtoneTask.pendingResult;
                    if (ringtoneResult != null) {
                        ringtoneTask.pendingResult = null;
                        // Unlike the other branches, a missing data URI is not a cancel here,
                        // because the chosen URI comes from an extra.
                        if (resultCode != Activity.RESULT_OK || intent == null) {
                            ringtoneTask.success(ringtoneResult, null);
                        } else {
                            Uri uri = null;
                            // From API 33 the lookup goes through IntentExtras.getPickedUri; older
                            // versions read the same ringtone picker extra with the untyped
                            // getParcelableExtra.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                uri = IntentExtras.getPickedUri(intent);
                            } else {
                                uri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                            }
                            // A result with no picked URI still replies, with null.
                            ringtoneTask.success(ringtoneResult, uri != null ? uri.toString() : null);
                        }
                    }
                }
                return handled;
        }
    }
}

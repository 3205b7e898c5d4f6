/*
 * Finishes a contact pick (ActivityResultDispatcher variant 2): loads the picked contact with the
 * properties the call asked for and replies with its map, or null when it no longer exists. Runs
 * on the task's executor; a failed read replies an error.
 */
package app.contacts2;

import android.net.Uri;

import app.contacts.ContactQueries;

import io.flutter.plugin.common.MethodChannel.Result;

import java.util.Set;

public final class PickedContactJob implements Runnable {
    public final Set properties;
    public final ContactsTask task;
    public final Result result;
    public final String contactId;
    public final Uri uri;

    public PickedContactJob(Set properties, ContactsTask task, Result result, String contactId, Uri uri) {
        this.properties = properties;
        this.task = task;
        this.result = result;
        this.contactId = contactId;
        this.uri = uri;
    }

    @Override
    public final void run() {
        try {
            // The URI decides what is read: a picked Data row gives its contact with that row.
            this.task.success(this.result, ContactQueries.readPicked(this.task.context.getContentResolver(), this.uri, this.properties));
        } catch (RuntimeException e) {
            this.task.error(this.result, String.valueOf(e.getMessage()), "flutter_contacts_error", null);
        }
    }
}

/*
 * Finishes an insert through the system editor: writes the photo the caller sent onto the contact
 * the editor created, then replies with that contact's id. Runs on the task's executor, because
 * the photo write talks to the contacts provider and may wait for it.
 */
package jobs;

import android.util.Log;

import app.contacts2.ContactsTask;

import io.flutter.plugin.common.MethodChannel.Result;

public final class PhotoInsertJob implements Runnable {
    public final ContactsTask task;
    public final Result result;
    public final String contactId;
    public final byte[] photo;

    public PhotoInsertJob(ContactsTask task, Result result, String contactId, byte[] photo) {
        this.task = task;
        this.result = result;
        this.contactId = contactId;
        this.photo = photo;
    }

    @Override
    public final void run() {
        // The contact exists once the editor has returned it, so a failed photo write is only
        // logged and the id is still the reply.
        try {
            this.task.insertPhoto(this.contactId, this.photo);
        } catch (Exception e) {
            Log.w("FlutterContacts", "Photo for contact " + this.contactId + " not written", e);
        }
        this.task.success(this.result, this.contactId);
    }
}

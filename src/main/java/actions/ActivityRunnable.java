/*
 * Opens the system contact picker for a ContactsTask, with the task's request code; the picked
 * contact's URI comes back to ActivityResultDispatcher variant 2.
 */
package actions;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;

import app.contacts2.ContactsTask;

public final class ActivityRunnable implements Runnable {
    // The action kind given by the task; ContactsTask passes 22, the contact pick.
    public final int kind;
    public final Activity activity;
    public final ContactsTask task;

    public ActivityRunnable(int kind, Activity activity, ContactsTask task) {
        this.kind = kind;
        this.activity = activity;
        this.task = task;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        this.activity.startActivityForResult(intent, this.task.requestCode);
    }
}

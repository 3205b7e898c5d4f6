/*
 * Starts the screen a ContactsTask prepared, on the thread of the handler it is posted to, with
 * the task's request code, so the result comes back to the dispatcher that owns that code.
 */
package launchers;

import android.app.Activity;
import android.content.Intent;

import app.contacts2.ContactsTask;

public final class ActivityLauncher implements Runnable {
    public final Activity activity;
    public final Intent intent;
    public final ContactsTask task;
    // The launch kind given by the task; ContactsTask passes 2, a launch for a result.
    public final int kind;

    public ActivityLauncher(Activity activity, Intent intent, ContactsTask task, int kind) {
        this.activity = activity;
        this.intent = intent;
        this.task = task;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.activity.startActivityForResult(this.intent, this.task.requestCode);
    }
}

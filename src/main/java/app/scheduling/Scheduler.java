// Runs posted callbacks on its Handler's thread; a callback no longer wanted is removed from it
// (DispatchLambda's default kind).
package app.scheduling;

import android.os.Handler;

public final class Scheduler {
    public final Handler handler;

    public Scheduler(Handler handler) {
        this.handler = handler;
    }
}

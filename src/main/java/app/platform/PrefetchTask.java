/*
 * Callable whose kind picks the work. Kinds 0 and 1 pass the input of a Request or Request2
 * payload to Executors2.shared.process and return the result. Any other kind runs the payload as a
 * Runnable and returns null, and a payload of the wrong type fails with ClassCastException.
 */
package app.platform;

import requests.Request2;
import tasks.Executors2;

import java.util.concurrent.Callable;

public final class PrefetchTask implements Callable {
    public final int kind;
    public final Object payload;

    public PrefetchTask(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object call() {
        int i = this.kind;
        Object obj = this.payload;
        switch (i) {
            case 0:
                return Executors2.shared.process(((Request) obj).input);
            case 1:
                return Executors2.shared.process(((Request2) obj).input);
            default:
                ((Runnable) obj).run();
                return null;
        }
    }
}

/*
 * Callable whose kind picks the work. Kinds 0 and 1 pass the library name of a Request payload
 * to LibraryVersion.shared.getVersion and return the result. Any other kind runs the payload as a
 * Runnable and returns null, and a payload of the wrong type fails with ClassCastException.
 */
package app.platform;

import com.google.android.gms.common.internal.LibraryVersion;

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
        switch (this.kind) {
            case 0:
                return LibraryVersion.shared.getVersion(((Request) this.payload).libraryName);
            case 1:
                return LibraryVersion.shared.getVersion(((Request) this.payload).libraryName);
            default:
                ((Runnable) this.payload).run();
                return null;
        }
    }
}

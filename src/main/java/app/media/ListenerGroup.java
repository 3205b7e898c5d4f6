// Observers that each receive the same camera event, in order (SuspendWorker 8).
package app.media;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerGroup {
    public final List<MediaObserver> listeners = new CopyOnWriteArrayList<>();
}

// One member of a ListenerGroup; receives the value of a camera event (SuspendWorker 8).
package app.media;

public interface MediaObserver {
    void onEvent(Object value);
}

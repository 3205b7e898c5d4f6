// Receives the value of a camera event (SuspendWorker 7).
package app.media;

public interface MediaListener {
    void onEvent(Object value);
}

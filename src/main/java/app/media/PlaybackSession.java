// A session released before its release signal completes (SuspendWorker 9).
package app.media;

public interface PlaybackSession {
    void release();
}

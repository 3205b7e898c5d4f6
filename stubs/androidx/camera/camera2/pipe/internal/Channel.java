// Stand-in for camera-pipe's message channel (tag CXCP): the scope its data jobs run in, closed once.
package androidx.camera.camera2.pipe.internal;

import kotlinx.coroutines.CoroutineScope;

public final class Channel {
    public final CoroutineScope scope;
    public volatile boolean closed;
    public volatile Throwable closeCause;

    public Channel(CoroutineScope scope) {
        this.scope = scope;
    }

    // Closes the channel with an optional cause; false when it was already closed.
    public synchronized boolean close(Throwable cause) {
        if (closed) {
            return false;
        }
        closed = true;
        closeCause = cause;
        return true;
    }
}

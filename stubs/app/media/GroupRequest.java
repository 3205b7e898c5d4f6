// Stand-in for camera-pipe's grouped request (tag CXCP): an id and a result that finish completes once.
package app.media;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;

public final class GroupRequest {
    public final String id;
    public final CompletableDeferred result = CompletableDeferredKt.CompletableDeferred((kotlinx.coroutines.Job) null);

    public GroupRequest(String id) {
        this.id = id;
    }

    // Completes the request with value; later calls are ignored.
    public boolean finish(Object value) {
        return result.complete(value);
    }

    @Override
    public String toString() {
        return "GroupRequest(" + id + ")";
    }
}

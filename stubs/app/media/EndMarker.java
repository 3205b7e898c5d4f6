// Stand-in for camera-pipe's queue end marker (tag CXCP): everything queued before it is folded into it,
// and deferred completes when the marker has been processed.
package app.media;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;

public final class EndMarker extends PipelineItem {
    public final CompletableDeferred deferred;

    public EndMarker() {
        this(CompletableDeferredKt.CompletableDeferred((kotlinx.coroutines.Job) null));
    }

    public EndMarker(CompletableDeferred deferred) {
        this.deferred = deferred;
    }

    @Override
    public String toString() {
        return "EndMarker";
    }
}

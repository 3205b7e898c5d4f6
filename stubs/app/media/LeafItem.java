// Stand-in for camera-pipe's single keyed queue item (tag CXCP): a later item with the same key supersedes
// it; deferred completes when the item (or the one that superseded it) has been processed.
package app.media;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;

public final class LeafItem extends PipelineItem {
    public final String key;
    public final CompletableDeferred deferred;

    public LeafItem(String key) {
        this(key, CompletableDeferredKt.CompletableDeferred((kotlinx.coroutines.Job) null));
    }

    public LeafItem(String key, CompletableDeferred deferred) {
        this.key = key;
        this.deferred = deferred;
    }

    @Override
    public String toString() {
        return "LeafItem(" + key + ")";
    }
}

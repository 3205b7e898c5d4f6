// Stand-in for camera-pipe's request-queue owner (tag CXCP): holds the queued items that its pruning
// function reorders in place.
package app.media;

import java.util.ArrayList;

public final class PipelineState {
    public final ArrayList items = new ArrayList();
}

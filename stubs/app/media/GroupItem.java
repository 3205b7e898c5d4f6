// Stand-in for camera-pipe's grouped queue item (tag CXCP): a request that also covers extraKeys.
package app.media;

import java.util.List;

public final class GroupItem extends PipelineItem {
    public final GroupRequest request;
    public final List extraKeys;

    public GroupItem(GroupRequest request, List extraKeys) {
        this.request = request;
        this.extraKeys = extraKeys;
    }

    @Override
    public String toString() {
        return "GroupItem(" + request.id + ", " + extraKeys + ")";
    }
}

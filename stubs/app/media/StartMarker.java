// Stand-in for camera-pipe's queue start marker (tag CXCP): an item that must run before all others.
package app.media;

public final class StartMarker extends PipelineItem {
    @Override
    public String toString() {
        return "StartMarker";
    }
}

// Stand-in for camera2-pipe's CameraGraph surface map: the surface each stream draws into.
package app.graph;

import android.view.Surface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.stream.StreamId;

public final class StreamGraph {
    private final Map<StreamId, Surface> surfaces = new ConcurrentHashMap<>();

    public void setSurface(StreamId streamId, Surface surface) {
        if (surface == null) {
            this.surfaces.remove(streamId);
        } else {
            this.surfaces.put(streamId, surface);
        }
    }

    public Surface getSurface(StreamId streamId) {
        return this.surfaces.get(streamId);
    }
}

// Stand-in for camera-pipe-integration's camera properties: the camera's metadata.
package app.http;

import cameraprops.CameraMetadata;

public final class CameraProperties {
    public final CameraMetadata metadata;

    public CameraProperties(CameraMetadata metadata) {
        this.metadata = metadata;
    }
}

// Stand-in for camera-pipe-integration's camera state holding the current camera config.
package cameraconfig;

public final class CameraState {
    public final CameraConfig config;

    public CameraState(CameraConfig config) {
        this.config = config;
    }
}

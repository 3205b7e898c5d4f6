// Stand-in for camera-core's CameraConfig of one camera.
package cameraconfig;

public final class CameraConfig {
    public final String cameraId;

    public CameraConfig(String cameraId) {
        this.cameraId = cameraId;
    }
}

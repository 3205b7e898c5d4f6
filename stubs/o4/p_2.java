// Stand-in for camera2-pipe's CameraGraph.Config: the camera a graph is built for (null: the first
// camera the CameraManager lists).
package o4;

public final class p_2 {
    public final String cameraId;

    public p_2(String cameraId) {
        this.cameraId = cameraId;
    }
}

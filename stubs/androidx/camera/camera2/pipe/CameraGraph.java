// Stand-in for camera2-pipe's CameraGraph: only its Config, the camera a graph is built for (null: the
// first camera the CameraManager lists).
package androidx.camera.camera2.pipe;

public interface CameraGraph {
    final class Config {
        public final String camera;

        public Config(String camera) {
            this.camera = camera;
        }
    }
}

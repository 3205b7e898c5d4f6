// Stand-in for CameraX's Camera (androidx.camera.core): a bound camera's state and controls.
package androidx.camera.core;

public interface Camera {
    CameraInfo getCameraInfo();

    CameraControl getCameraControl();
}

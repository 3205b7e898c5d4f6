// Stand-in for camera2-pipe's CameraStateClosing: closing, with the error that caused it if any.
package backend;

import app.camera.CameraError;
import app.media.CameraState;

public final class CameraStateClosing extends CameraState {
    public final CameraError error;

    public CameraStateClosing(CameraError error) {
        this.error = error;
    }
}

// Stand-in for camera2-pipe's CameraStateClosed: the camera closed, with the error that closed it
// (null when closed on request).
package app.media;

import app.camera.CameraError;

public final class CameraStateClosed extends CameraState {
    public final CameraError error;

    public CameraStateClosed(CameraError error) {
        this.error = error;
    }
}

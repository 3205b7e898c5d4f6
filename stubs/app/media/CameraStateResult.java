// Stand-in for camera2-pipe's open outcome: the opened request, or the error the open ended with.
package app.media;

import app.camera.CameraError;

public final class CameraStateResult {
    public final Object request;
    public final CameraError error;

    public CameraStateResult(Object request, CameraError error) {
        this.request = request;
        this.error = error;
    }

    @Override
    public String toString() {
        return "CameraStateResult(request=" + this.request + ", error=" + this.error + ")";
    }
}

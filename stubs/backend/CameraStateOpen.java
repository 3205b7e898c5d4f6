// Stand-in for camera2-pipe's CameraStateOpen: the opened camera device.
package backend;

import android.hardware.camera2.CameraDevice;

import app.media.CameraState;

public final class CameraStateOpen extends CameraState {
    public final CameraDevice device;

    public CameraStateOpen(CameraDevice device) {
        this.device = device;
    }
}

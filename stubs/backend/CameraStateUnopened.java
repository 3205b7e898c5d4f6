// Stand-in for camera2-pipe's CameraStateUnopened: not opened yet.
package backend;

import app.media.CameraState;

public final class CameraStateUnopened extends CameraState {
    public static final CameraStateUnopened INSTANCE = new CameraStateUnopened();

    private CameraStateUnopened() {
    }
}

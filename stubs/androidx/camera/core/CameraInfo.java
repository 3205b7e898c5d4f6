// Stand-in for CameraX's CameraInfo (androidx.camera.core): whether a bound camera has a flash unit and its
// torch state (TorchState OFF 0, ON 1) and zoom state as LiveData.
package androidx.camera.core;

import androidx.lifecycle.LiveData;

import support.ZoomValues;

public interface CameraInfo {
    boolean hasFlashUnit();

    LiveData<Integer> getTorchState();

    LiveData<ZoomValues> getZoomState();
}

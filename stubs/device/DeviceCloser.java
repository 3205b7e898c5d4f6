// Stand-in for camera2-pipe's camera device closer: closes the camera device once.
package device;

import android.hardware.camera2.CameraDevice;

import java.util.concurrent.atomic.AtomicBoolean;

public final class DeviceCloser {
    public final CameraDevice device;
    private final AtomicBoolean closed = new AtomicBoolean();

    public DeviceCloser(CameraDevice device) {
        this.device = device;
    }

    public void close() {
        if (this.closed.compareAndSet(false, true) && this.device != null) {
            this.device.close();
        }
    }

    public boolean isClosed() {
        return this.closed.get();
    }
}

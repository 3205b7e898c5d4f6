/*
 * Stand-in for camera2-pipe's capture session holder: captures in flight (activeCount), and a
 * delayed release (CameraSuspendLambda 12) that closes the device once nothing is active.
 */
package capture;

import camera.flow.CameraSuspendLambda;
import device.DeviceCloser;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

public final class CameraCaptureSession {
    public final Object lock = new Object();
    public final Object device;
    public boolean released;
    public int activeCount;
    public Job pendingRelease;

    public CameraCaptureSession(DeviceCloser device) {
        this.device = device;
    }

    public void captureStarted() {
        synchronized (this.lock) {
            this.activeCount++;
        }
    }

    public void captureFinished() {
        synchronized (this.lock) {
            this.activeCount--;
        }
    }

    public Job releaseLater(CoroutineScope scope) {
        Job job = BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (kotlin.jvm.functions.Function2) new CameraSuspendLambda(this, null, 12));
        synchronized (this.lock) {
            this.pendingRelease = job;
        }
        return job;
    }
}

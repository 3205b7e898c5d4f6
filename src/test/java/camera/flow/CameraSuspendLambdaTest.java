package camera.flow;

import static org.junit.Assert.*;

import app.camera.CameraError;
import app.http.CameraHolder;
import app.media.CameraController;
import app.media.CameraStateClosed;
import app.media.CameraStateResult;
import app.media.MediaStoreSaver;
import backend.*;
import backends.CameraBackends;
import camerapipe.UseCaseSurfaceManager;
import capture.CameraCaptureSession;
import device.DeviceCloser;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import kotlinx.coroutines.*;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testing.Blocking;
import testing.CameraHost;

// Opening and closing cameras and sessions (MediaStoreSaver.openCamera; CameraSuspendLambda 1, 3-6, 12, 14)
@RunWith(RobolectricTestRunner.class)
public class CameraSuspendLambdaTest {
    private final CameraHost host = new CameraHost();
    private final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault());

    @After
    public void stop() {
        CoroutineScopeKt.cancel(scope, null);
        host.quit();
    }

    private OpenResult open(CameraOpenRequest request) {
        request.open(host.cameraManager, host.handler);
        return (OpenResult) Blocking.run((s, k) -> request.await(s).await(k));
    }

    private static void join(Job job) {
        Blocking.run((s, k) -> job.join(k));
    }

    @Test
    public void openGivesTheRequestOrTheError() {
        host.addCamera("0");
        CameraOpenRequest request = new CameraOpenRequest("0");
        OpenResult opened = open(request);
        assertEquals(2, opened.kind);
        assertSame(request, opened.request);
        OpenResult failed = open(new CameraOpenRequest("9"));
        assertEquals(1, failed.kind);
        assertEquals(new CameraError(CameraError.ERROR_CAMERA_DISCONNECTED), failed.error);
        assertNull(failed.request);
    }

    // MediaStoreSaver.openCamera races the open request against the failure signal
    @Test
    public void saverOpensACameraOrAnswersItsError() {
        host.addCamera("0");
        assertEquals("0", ((CameraOpenRequest) openThroughSaver("0").request).cameraId);
        CameraStateResult failed = openThroughSaver("7");
        assertNull(failed.request);
        assertEquals(CameraError.ERROR_CAMERA_DISCONNECTED, failed.error.value);
    }

    private CameraStateResult openThroughSaver(String id) {
        MediaStoreSaver saver = new MediaStoreSaver(new CameraController(host.cameraManager, host.handler), id,
                new app.media.CameraOpenCallback());
        return Blocking.run((s, k) -> saver.openCamera(k));
    }

    @Test
    public void closerSignalsOnceClosedAndMonitorSeesEachState() {
        host.addCamera("0");
        CameraOpenRequest request = new CameraOpenRequest("0");
        CameraStateMonitor monitor = new CameraStateMonitor(request.states);
        monitor.start(scope);
        assertEquals(2, open(request).kind);
        CameraCloser closer = new CameraCloser(request);
        join(closer.close(scope));
        assertTrue(closer.closeSignal.isCompleted());
        Blocking.until(() -> monitor.current instanceof CameraStateClosed);
        assertSame(CameraStateUnopened.INSTANCE, monitor.seen.get(0));
        assertTrue(monitor.current instanceof CameraStateClosed);
    }

    @Test
    public void sessionSettlesAfterClosingAndIdleCaptureSessionReleasesItsDevice() {
        CameraSession session = new CameraSession();
        Job settled = session.awaitClosed(scope);
        long closedAt = System.currentTimeMillis();
        session.onClosed();
        CameraCaptureSession busy = new CameraCaptureSession(new DeviceCloser(null));
        CameraCaptureSession idle = new CameraCaptureSession(new DeviceCloser(null));
        busy.captureStarted();
        Job busyRelease = busy.releaseLater(scope);
        Job idleRelease = idle.releaseLater(scope);
        assertFalse(settled.isCompleted());
        join(idleRelease);
        join(busyRelease);
        assertTrue(((DeviceCloser) idle.device).isClosed());
        assertTrue(idle.released);
        assertFalse(((DeviceCloser) busy.device).isClosed());
        join(settled);
        assertTrue(System.currentTimeMillis() - closedAt >= 2000);
    }

    @Test
    public void holderCloseShutsItsExecutorAndStopsTheSurfaceManager() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        CameraHolder holder = new CameraHolder(executor);
        join(holder.close(scope));
        assertTrue(executor.isTerminated());
        UseCaseSurfaceManager manager = holder.surfaceManager.getValue();
        assertTrue(manager.stopSignal.isCompleted());
    }

    @Test
    public void backendsShutDownEachBackend() {
        CoroutineScope cameraScope = CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault());
        Camera2Backend backend = new Camera2Backend(cameraScope, scope);
        DeviceCloser device = new DeviceCloser(null);
        backend.devices.add(device);
        CameraBackends backends = new CameraBackends();
        backends.backendMap.put("CXCP-Camera2", backend);
        join(backends.shutdown(scope));
        assertTrue(backend.shutDown);
        assertTrue(device.isClosed());
        assertFalse(CoroutineScopeKt.isActive(cameraScope));
    }
}

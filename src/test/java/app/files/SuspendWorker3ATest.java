/*
 * Drives a ControlState that applies AE, AF and AWB modes to a CaptureSession and returns Deferred
 * waiters for each change. Each test builds a state over a camera registered on a CameraHost,
 * blocks on those waiters, then reads the session's current 3A map. The tests cover flash and
 * torch changes, a missing or closed session, AF fallback when a requested mode is not in the
 * camera's list, and the capture template picked from use cases. A last test calls
 * cancelFocusAndMetering through a Downloader and counts the updates the session records.
 */
package app.files;

import static org.junit.Assert.*;

import android.hardware.camera2.CaptureRequest;
import app.http.*;
import cameraconfig.CaptureSettings;
import cameraconfig.ResolvedConfig;
import androidx.camera.core.UseCase;
import cameraprops.CameraMetadata;
import java.util.*;
import kotlinx.coroutines.*;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testing.Blocking;
import testing.CameraHost;

// 3A and focus control (SuspendWorker 3 and 4, DispatchLambda 6, cancelFocusAndMetering)
@RunWith(RobolectricTestRunner.class)
public class SuspendWorker3ATest {
    /**
     * One host per test instance; stop() quits it after each test so registered cameras do not
     * carry over.
     */
    private final CameraHost host = new CameraHost();
    /**
     * ControlState launches its updates into this scope, and stop() cancels it so no update
     * coroutine outlives its test.
     */
    private final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault());
    private final CaptureSession session = new CaptureSession();

    @After
    public void stop() {
        CoroutineScopeKt.cancel(scope, null);
        host.quit();
    }

    /**
     * Counter behind the camera ids "0", "1" and so on, so a second ControlState in the same test,
     * as in unsupportedAfModesFallBack, gets its own camera on the shared host.
     */
    private int cameras;

    /**
     * Only the AF mode list varies between tests; the other two capability arrays are fixed, so AF
     * results depend on af alone.
     */
    private ControlState control(int[] af) {
        return new ControlState(scope, new CameraProperties(new CameraMetadata(
                host.addCamera(String.valueOf(cameras++), new int[] {0, 1, 2, 3}, af, new int[] {0, 1}))));
    }

    /**
     * Blocks the test thread until the waiter completes and returns its value; a failed waiter
     * surfaces as the exception that withoutASessionTheWaiterFails catches.
     */
    private static Object await(Deferred waiter) {
        return Blocking.run((s, k) -> waiter.await(k));
    }

    /**
     * Reads the last modes the session applied, so each call checks the combined result of every
     * update made so far.
     */
    private void assert3A(int ae, int af, int awb) {
        Map<Object, Object> current = session.current3A();
        assertEquals(ae, current.get(CaptureRequest.CONTROL_AE_MODE));
        assertEquals(af, current.get(CaptureRequest.CONTROL_AF_MODE));
        assertEquals(awb, current.get(CaptureRequest.CONTROL_AWB_MODE));
    }

    private static UseCase useCase(int template) {
        return new UseCase(new ResolvedConfig(new CaptureSettings(template), null));
    }

    @Test
    public void updatesReachTheSessionAndReleaseTheirWaiters() {
        ControlState state = control(new int[] {0, 1, 3, 4});
        await(state.setSession(session));
        // With AF modes {0, 1, 3, 4} the first session starts at AE 1, AF 4, AWB 1.
        assert3A(1, 4, 1);
        await(state.setFlashMode(0));
        // Flash mode 0 moves AE from 1 to 2 and leaves AF and AWB alone; turning the torch on then
        // brings AE back to 1.
        assert3A(2, 4, 1);
        await(state.setTorchEnabled(true));
        assert3A(1, 4, 1);
        // The waiters list is polled rather than asserted at once, because completed waiters leave
        // it only after their completion is handled.
        Blocking.until(state.waiters::isEmpty);
        assertTrue(state.waiters.isEmpty());
    }

    @Test
    public void withoutASessionTheWaiterFails() {
        ControlState state = control(new int[] {4});
        try {
            // No session has been set yet, so the update cannot be applied and its waiter fails
            // with "Camera is not active.".
            await(state.setFlashMode(1));
            fail();
        } catch (Exception e) {
            assertEquals("Camera is not active.", e.getMessage());
        }
        session.shutdown();
        try {
            // After shutdown, setSession itself throws IllegalStateException instead of returning
            // a waiter.
            await(state.setSession(session));
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Capture session is closed", e.getMessage());
        }
    }

    @Test
    public void unsupportedAfModesFallBack() {
        ControlState state = control(new int[] {0, 1});
        await(state.setSession(session));
        assert3A(1, 1, 1);
        // AF 2 is not in this camera's list {0, 1}, so AF stays at 1; a camera that lists only 0
        // gets AF 0 from its first session.
        await(state.setOverrides(null, 2));
        assert3A(1, 1, 1);
        ControlState offOnly = control(new int[] {0});
        CaptureSession second = new CaptureSession();
        await(offOnly.setSession(second));
        assertEquals(0, second.current3A().get(CaptureRequest.CONTROL_AF_MODE));
    }

    @Test
    public void useCasesSetTheTemplateThatPicksTheAfMode() {
        ControlState state = control(new int[] {0, 1, 3, 4});
        await(state.setSession(session));
        // setUseCases returns a Job, which is joined before the template is read because the
        // update runs in the scope. Templates 1 and 3 together yield template 3, and AF follows it
        // to 3.
        Job recording = state.setUseCases(new HashSet<>(Arrays.asList(useCase(1), useCase(3))));
        Blocking.run((s, k) -> recording.join(k));
        assertEquals(3, state.template);
        await(state.setFlashMode(2));
        assert3A(1, 3, 1);
        // A use case with template -1 sets the template back to 1, and an empty set keeps that 1;
        // with template 1 the next update restores AF 4.
        Job unset = state.setUseCases(Collections.singleton(useCase(-1)));
        Blocking.run((s, k) -> unset.join(k));
        assertEquals(1, state.template);
        Job none = state.setUseCases(Collections.emptySet());
        Blocking.run((s, k) -> none.join(k));
        assertEquals(1, state.template);
        await(state.setFlashMode(2));
        assert3A(1, 4, 1);
    }

    // cancelFocusAndMetering sends the AF cancel, then resets the regions; a closed graph sends nothing.
    @Test
    public void cancelFocusAndMeteringCancelsAfThenResetsRegions() {
        // The first call records two updates in order, an AF trigger cancel and then the AF
        // regions; after the graph is closed a second call adds none, so the count stays 2.
        Downloader control = new Downloader(session);
        Blocking.run((s, k) -> HttpRedirectCoroutineKt.cancelFocusAndMetering(control, k));
        List<Map<Object, Object>> updates = session.updates();
        assertEquals(2, updates.size());
        assertEquals(CaptureRequest.CONTROL_AF_TRIGGER_CANCEL, updates.get(0).get(CaptureRequest.CONTROL_AF_TRIGGER));
        assertTrue(updates.get(1).containsKey(CaptureRequest.CONTROL_AF_REGIONS));
        control.controller.graph.close();
        Blocking.run((s, k) -> HttpRedirectCoroutineKt.cancelFocusAndMetering(control, k));
        assertEquals(2, session.updates().size());
    }
}

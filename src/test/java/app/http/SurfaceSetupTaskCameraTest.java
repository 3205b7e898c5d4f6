/*
 * Tests StillCaptureRequestControl, which hands still-capture requests to its current
 * UseCaseCamera or keeps them in pendingRequests until a ready camera is set. A SurfaceSetupTask
 * built from the control submits one request, or with no request flushes the queue, and a
 * ContactLookup callback decides whether a failed capture is queued again. SurfaceSetupTask kind 2
 * waits for DeferrableSurfaces through UseCaseSurfaceManager, maps them onto a StreamGraph, and
 * returns whether every surface arrived.
 */
package app.http;

import static org.junit.Assert.*;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import androidx.camera.core.ImageCaptureException;
import app.contacts.ContactLookup;
import app.graph.StreamGraph;
import app.stream.StreamId;
import camerapipe.UseCaseSurfaceManager;
import capture.DeferrableSurface;
import java.util.*;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.*;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import support.ConfigResolver;
import testing.Blocking;

// Still capture submit / queue / retry (SurfaceSetupTask 0, 1; ContactLookup 3) and surface setup (kind 2)
@RunWith(RobolectricTestRunner.class)
public class SurfaceSetupTaskCameraTest {
    private final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault());
    /**
     * The control launches into the shared scope, which stop() cancels after each test.
     */
    private final StillCaptureRequestControl control = new StillCaptureRequestControl(scope);

    @After
    public void stop() {
        CoroutineScopeKt.cancel(scope, null);
    }

    /**
     * Blocks until the task finishes and returns its result, the boolean from surface setup or
     * whatever the submit and flush kinds return.
     */
    private static Object run(SurfaceSetupTask task) {
        return Blocking.run((s, k) -> task.invoke(s, k));
    }

    @Test
    public void captureGoesToTheCurrentCameraOrWaitsForTheNextReadyOne() {
        StillCaptureRequest a = new StillCaptureRequest(new ArrayList<>());
        StillCaptureRequest b = new StillCaptureRequest(new ArrayList<>());
        UseCaseCamera current = new UseCaseCamera();
        control.setCamera(current);
        // The camera handed to the task is not the control's current one, so request a goes
        // straight to the current camera and nothing is queued.
        run(new SurfaceSetupTask(control, new UseCaseCamera(), a));
        assertEquals(Arrays.asList(a), current.captured);
        assertTrue(control.pendingRequests.isEmpty());

        // Here the task names the current camera itself, so b is queued instead of captured.
        run(new SurfaceSetupTask(control, current, b));
        assertEquals(Arrays.asList(b), new ArrayList<>(control.pendingRequests));
        UseCaseCamera next = new UseCaseCamera();
        control.setCamera(next);
        next.close();
        // A flush with no request sends queued work only to a ready camera, so b stays queued
        // while the newest camera is closed and moves to the ready one; a stays where it was
        // captured.
        run(new SurfaceSetupTask(control));
        assertEquals(Arrays.asList(b), new ArrayList<>(control.pendingRequests));
        UseCaseCamera ready = new UseCaseCamera();
        control.setCamera(ready);
        ready.setReady();
        run(new SurfaceSetupTask(control));
        assertTrue(control.pendingRequests.isEmpty());
        assertEquals(Arrays.asList(b), ready.captured);
        assertEquals(Arrays.asList(a), current.captured);
    }

    @Test
    public void aCaptureOnAClosedCameraIsRetriedOnceAndOtherErrorsAreNot() throws Exception {
        StillCaptureRequest a = new StillCaptureRequest(new ArrayList<>());
        UseCaseCamera closed = new UseCaseCamera();
        closed.close();
        control.setCamera(closed);
        // The current camera is closed, so a ends up in the queue; the queueing happens
        // asynchronously, which is why the test polls for it.
        run(new SurfaceSetupTask(control, new UseCaseCamera(), a));
        Blocking.until(() -> !control.pendingRequests.isEmpty());
        assertEquals(Arrays.asList(a), new ArrayList<>(control.pendingRequests));

        // Callbacks carrying an ImageCaptureException with code 2 or no error must not queue a
        // again; the 100 ms sleep gives any asynchronous requeue time to land before the size
        // check.
        new ContactLookup(control, closed, a, 3).invoke(new ImageCaptureException(2, "failed", null));
        new ContactLookup(control, closed, a, 3).invoke(null);
        Thread.sleep(100);
        assertEquals(1, control.pendingRequests.size());
    }

    @Test
    public void surfacesThatAllArriveAreConfiguredAndAFailedOneIsReported() {
        UseCaseSurfaceManager manager = new UseCaseSurfaceManager();
        DeferrableSurface preview = new DeferrableSurface();
        DeferrableSurface capture = new DeferrableSurface();
        Surface surface = new Surface(new SurfaceTexture(0));
        preview.provideSurface(surface);
        capture.fail(new IllegalStateException("gone"));
        // Surfaces come back in input order with null where one failed, so preview yields its
        // Surface and capture yields null; 5000 is the wait limit in milliseconds.
        Object surfaces = Blocking.run((s, k) -> manager.getSurfaces(Arrays.asList(preview, capture), 5000L, (Continuation) k));
        assertEquals(Arrays.asList(surface, null), surfaces);

        ConfigResolver session = new ConfigResolver(new LinkedHashSet<>(), true);
        StreamGraph graph = new StreamGraph();
        Map<DeferrableSurface, StreamId> streams = new LinkedHashMap<>();
        streams.put(preview, new StreamId(1));
        // With only the provided preview surface, setup succeeds, stream 1 maps to that Surface,
        // the manager records stream 1 as configured, and the Surface maps back to its
        // DeferrableSurface.
        assertEquals(true, run(new SurfaceSetupTask(session, manager, Arrays.asList(preview), streams, graph, 2)));
        assertSame(surface, graph.getSurface(new StreamId(1)));
        assertEquals(Arrays.asList(new StreamId(1)), manager.configured);
        assertSame(preview, manager.activeSurfaces.get(surface));

        streams.put(capture, new StreamId(2));
        // Adding the failed capture surface makes setup return false, reports that surface through
        // the session's invalidSurfaces, and leaves stream 2 without a Surface.
        assertEquals(false, run(new SurfaceSetupTask(session, manager, Arrays.asList(preview, capture), streams, graph, 2)));
        assertEquals(Arrays.asList(capture), session.invalidSurfaces);
        assertEquals(null, graph.getSurface(new StreamId(2)));
    }
}

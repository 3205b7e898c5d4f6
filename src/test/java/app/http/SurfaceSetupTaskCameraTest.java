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

// C4 still capture submit / queue / retry (SurfaceSetupTask 0, 1; ContactLookup 3) and C5 surface setup (kind 2)
@RunWith(RobolectricTestRunner.class)
public class SurfaceSetupTaskCameraTest {
    private final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault());
    private final StillCaptureRequestControl control = new StillCaptureRequestControl(scope);

    @After
    public void stop() {
        CoroutineScopeKt.cancel(scope, null);
    }

    private static Object run(SurfaceSetupTask task) {
        return Blocking.run((s, k) -> task.invoke(s, k));
    }

    @Test
    public void captureGoesToTheCurrentCameraOrWaitsForTheNextReadyOne() {
        UseCaseCamera current = new UseCaseCamera();
        control.setCamera(current);
        run(new SurfaceSetupTask(control, new UseCaseCamera(), null));
        assertEquals(1, current.captured.size());
        assertTrue(control.pendingRequests.isEmpty());

        run(new SurfaceSetupTask(control, current, null));
        assertEquals(1, control.pendingRequests.size());
        UseCaseCamera next = new UseCaseCamera();
        control.setCamera(next);
        next.close();
        run(new SurfaceSetupTask(control));
        assertEquals(1, control.pendingRequests.size());
        UseCaseCamera ready = new UseCaseCamera();
        control.setCamera(ready);
        ready.setReady();
        run(new SurfaceSetupTask(control));
        assertTrue(control.pendingRequests.isEmpty());
    }

    @Test
    public void aCaptureOnAClosedCameraIsRetriedOnceAndOtherErrorsAreNot() throws Exception {
        UseCaseCamera closed = new UseCaseCamera();
        closed.close();
        control.setCamera(closed);
        run(new SurfaceSetupTask(control, new UseCaseCamera(), null));
        Blocking.until(() -> !control.pendingRequests.isEmpty());
        assertEquals(1, control.pendingRequests.size());

        new ContactLookup(control, closed, null, 3).invoke(new ImageCaptureException(2, "failed", null));
        new ContactLookup(control, closed, null, 3).invoke(null);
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
        Object surfaces = Blocking.run((s, k) -> manager.getSurfaces(Arrays.asList(preview, capture), 5000L, (Continuation) k));
        assertEquals(Arrays.asList(surface, null), surfaces);

        ConfigResolver session = new ConfigResolver(new LinkedHashSet<>(), true);
        StreamGraph graph = new StreamGraph();
        Map<DeferrableSurface, StreamId> streams = new LinkedHashMap<>();
        streams.put(preview, new StreamId(1));
        assertEquals(true, run(new SurfaceSetupTask(session, manager, Arrays.asList(preview), streams, graph, 2)));
        assertSame(surface, graph.getSurface(new StreamId(1)));
        assertEquals(Arrays.asList(new StreamId(1)), manager.configured);
        assertSame(preview, manager.activeSurfaces.get(surface));

        streams.put(capture, new StreamId(2));
        assertEquals(false, run(new SurfaceSetupTask(session, manager, Arrays.asList(preview, capture), streams, graph, 2)));
        assertEquals(Arrays.asList(capture), session.invalidSurfaces);
        assertEquals(null, graph.getSurface(new StreamId(2)));
    }
}

/*
 * Runs SuspendWorker bodies of several kinds, either called directly on a blocking scope or
 * launched as a coroutine and joined. Kind 2 checks use-case frame-rate ranges, 7 and 8 deliver a
 * CameraEvent to one listener or to a group, 9 runs a release before completing its signal, and 10
 * resolves a value. One further test checks that CameraPresenceSource lists the host's cameras.
 */
package app.files;

import static org.junit.Assert.*;

import android.util.Range;
import app.http.FrameRateCheck;
import app.media.*;
import cameraconfig.CaptureSettings;
import cameraconfig.ResolvedConfig;
import cameracore.CameraIdentifier;
import androidx.camera.core.UseCase;
import cameraprops.CameraEvent;
import java.util.*;
import java.util.concurrent.TimeUnit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import presence.CameraPresenceSource;
import testing.Blocking;
import testing.CameraHost;

// Camera list refresh, frame-rate check, event fan-out, release and resolve (SuspendWorker 1, 2, 7-10)
@RunWith(RobolectricTestRunner.class)
public class SuspendWorkerCameraTest {
    /**
     * Calls the worker body directly on the blocking scope and returns its result; launch below
     * runs it as a child coroutine and joins it, so its side effects are complete when the helper
     * returns.
     */
    private static Object invoke(Object first, Object second, int kind) {
        return Blocking.run((scope, k) -> new SuspendWorker(first, second, (Continuation) null, kind).invoke(scope, k));
    }

    private static void launch(Object first, Object second, int kind) {
        Blocking.run((scope, k) -> BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new SuspendWorker(first, second, (Continuation) null, kind)).join(k));
    }

    /**
     * Template -1 with a target frame-rate range of lower to upper; only the range matters to the
     * kind 2 check.
     */
    private static UseCase useCase(int lower, int upper) {
        return new UseCase(new ResolvedConfig(new CaptureSettings(-1), new Range<>(lower, upper)));
    }

    @Test
    public void presenceSourceRefreshesTheCameraList() throws Exception {
        CameraHost host = new CameraHost();
        host.addCamera("0");
        host.addCamera("1");
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault());
        CameraPresenceSource source = new CameraPresenceSource(host.cameraManager);
        // The 5-second bound makes a stalled refresh fail the test instead of hanging it; the same
        // list object is kept in source.cameras.
        List ids = source.fetchData(scope).get(5, TimeUnit.SECONDS);
        assertEquals(Arrays.asList(new CameraIdentifier("0", null), new CameraIdentifier("1", null)), ids);
        assertSame(ids, source.cameras);
        CoroutineScopeKt.cancel(scope, null);
        host.quit();
    }

    @Test
    public void frameRateCheckIsTrueOnlyAbove30() {
        // A 30 to 60 range makes the result true even next to a 0 to 0 range, while a lone 15 to
        // 30 range gives false, so reaching exactly 30 is not enough.
        assertEquals(true, invoke(new FrameRateCheck(), Arrays.asList(useCase(30, 60), useCase(0, 0)), 2));
        assertEquals(false, invoke(new FrameRateCheck(), Arrays.asList(useCase(15, 30)), 2));
    }

    @Test
    public void eventsReachListenersAndReleaseComesBeforeItsSignal() {
        List<Object> seen = new ArrayList<>();
        // The single listener gets "one", then the group's listeners get the event in the order
        // they were added, a before b.
        launch((MediaListener) seen::add, new CameraEvent("one"), 7);
        ListenerGroup group = new ListenerGroup();
        group.listeners.add(value -> seen.add("a:" + value));
        group.listeners.add(value -> seen.add("b:" + value));
        launch(group, new CameraEvent(2), 8);
        assertEquals(Arrays.asList("one", "a:2", "b:2"), seen);

        ReleaseSignal signal = new ReleaseSignal();
        boolean[] completedBeforeRelease = new boolean[1];
        // The release callback records whether the signal's job was already complete; false there
        // and true afterwards shows the release runs before the signal completes. The later launch
        // with both arguments null must finish without throwing.
        launch((app.media.PlaybackSession) () -> completedBeforeRelease[0] = signal.job.isCompleted(), signal, 9);
        assertFalse(completedBeforeRelease[0]);
        assertTrue(signal.job.isCompleted());
        launch(null, null, 9);

        assertEquals("resolved:x", invoke((MediaResolver) value -> "resolved:" + value, "x", 10));
    }
}

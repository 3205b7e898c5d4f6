/*
 * Checks the camera graph's thread providers under Robolectric. With no executor configured, the
 * graph hands out one cached Handler on a thread named CXCP-Camera-H and one cached Executor whose
 * first thread is CXCP-Camera-E-01, and shutting down the CameraPipeLifetime stops both. A second
 * test gives ThreadProvider its own executor and checks that it comes back unchanged and is left
 * running.
 */
package app.camera;

import static org.junit.Assert.*;

import android.os.Handler;
import androidx.camera.camera2.pipe.CameraGraph.Config;
import androidx.camera.camera2.pipe.CameraPipe;
import androidx.camera.camera2.pipe.config.CameraPipeConfigModule;
import androidx.camera.camera2.pipe.internal.CameraPipeLifetime;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraGraphTest {
    /**
     * Runs one task on the executor and returns its thread's name. The latch waits at most five
     * seconds, so a stuck executor fails the test instead of hanging it.
     */
    private static String threadOf(Executor executor) throws InterruptedException {
        String[] name = new String[1];
        CountDownLatch ran = new CountDownLatch(1);
        executor.execute(() -> {
            name[0] = Thread.currentThread().getName();
            ran.countDown();
        });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        return name[0];
    }

    // The graph hands out one Handler and one Executor on named camera threads; shutdown stops both.
    @Test
    public void graphHandsOutCameraThreadsThatStopAtShutdown() throws Exception {
        CameraModule module = new CameraModule(new CameraPipeConfigModule(new CameraPipe.Config(RuntimeEnvironment.getApplication())),
                new ThreadConfig(new CameraPipe.ThreadConfig(null)));
        CameraGraph graph = new CameraGraph(module, new Config(null));
        Handler handler = (Handler) graph.provider2.get();
        Executor executor = (Executor) graph.provider4.get();
        // A second get returns the same instance, so each provider caches what it built.
        assertSame(handler, graph.provider2.get());
        assertSame(executor, graph.provider4.get());
        Thread handlerThread = handler.getLooper().getThread();
        assertEquals("CXCP-Camera-H", handlerThread.getName());
        assertEquals("CXCP-Camera-E-01", threadOf(executor));

        ((CameraPipeLifetime) module.provider1.get()).shutdown();
        // The join is bounded, so a thread that never stops fails the next assertion instead of
        // blocking.
        handlerThread.join(5000);
        assertFalse(handlerThread.isAlive());
        assertTrue(((ExecutorService) executor).isTerminated());
    }

    // A camera executor given in the config is used as-is and left running at shutdown.
    @Test
    public void configuredExecutorIsNotShutDownWithTheLifetime() throws Exception {
        ExecutorService own = Executors.newSingleThreadExecutor();
        CameraPipeLifetime lifetime = new CameraPipeLifetime();
        ThreadProvider provider = new ThreadProvider(new ThreadConfig(new CameraPipe.ThreadConfig(own)), lifetime, 1);
        assertSame(own, provider.invoke());
        lifetime.shutdown();
        assertFalse(own.isShutdown());
        own.shutdown();
    }
}

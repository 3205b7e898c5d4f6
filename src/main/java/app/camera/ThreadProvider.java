/*
 * Supplies the camera's threading objects through invoke(). Kind 0 starts a new handler thread and
 * returns a Handler on it, and any other kind returns an executor. Threads created here are
 * registered with the CameraPipeLifetime resources under ShutdownType.THREAD.
 */
package app.camera;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.camera.camera2.pipe.core.AndroidPriorityThreadFactory;
import androidx.camera.camera2.pipe.core.AndroidThreads;
import androidx.camera.camera2.pipe.internal.CameraPipeLifetime;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import kotlin.jvm.functions.Function0;

public final class ThreadProvider implements Function0 {

    public final int kind;
    public final ThreadConfig threadConfig;
    public final CameraPipeLifetime resources;

    public ThreadProvider(ThreadConfig threadConfig, CameraPipeLifetime resources, int kind) {
        this.kind = kind;
        this.threadConfig = threadConfig;
        this.resources = resources;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                HandlerThread handlerThread = new HandlerThread("CXCP-Camera-H", this.threadConfig.cameraThreadPriority);
                // The thread must be started first, since HandlerThread.getLooper returns null for
                // a thread that has not started. Each call makes a new thread.
                handlerThread.start();
                this.resources.addShutdownAction(CameraPipeLifetime.ShutdownType.THREAD, new ShutdownAction(20, handlerThread));
                return new Handler(handlerThread.getLooper());
            default:
                Executor executor = this.threadConfig.cameraSource.defaultCameraExecutor;
                // An executor supplied by cameraSource is used as-is and not registered; only the
                // single-thread pool made here is registered.
                if (executor == null) {
                    ThreadFactory threadFactory = AndroidThreads.withPrefix(AndroidThreads.factory, "CXCP-Camera-E");
                    int priority = this.threadConfig.cameraThreadPriority;
                    executor = Executors.newFixedThreadPool(1, new AndroidPriorityThreadFactory(priority, threadFactory));
                    this.resources.addShutdownAction(CameraPipeLifetime.ShutdownType.THREAD, new ShutdownAction(21, executor));
                }
                return executor;
        }
    }
}

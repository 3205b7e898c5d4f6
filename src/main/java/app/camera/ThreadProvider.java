/*
 * Supplies the camera's threading objects through invoke(). Kind 0 starts a new handler thread and
 * returns a Handler on it, and any other kind returns an executor. Threads created here are
 * registered with the h_2 resources under y.e.THREAD.
 */
package app.camera;

import a0.r_2;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function0;

import y.h_2;

public final class ThreadProvider implements Function0 {

    public final int kind;
    public final ThreadConfig threadConfig;
    public final h_2 resources;

    public ThreadProvider(ThreadConfig threadConfig, h_2 resources, int kind) {
        this.kind = kind;
        this.threadConfig = threadConfig;
        this.resources = resources;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ThreadConfig threadConfig = this.threadConfig;
                HandlerThread handlerThread = new HandlerThread("CXCP-Camera-H", threadConfig.cameraThreadPriority);
                // The thread must be started first, since HandlerThread.getLooper returns null for
                // a thread that has not started. Each call makes a new thread.
                handlerThread.start();
                this.resources.a(y.e.THREAD, new r_2(20, handlerThread));
                return new Handler(handlerThread.getLooper());
            default:
                ThreadConfig threadConfig2 = this.threadConfig;
                Executor executor = threadConfig2.cameraSource.defaultCameraExecutor;
                // An executor supplied by cameraSource is used as-is and not registered; only the
                // single-thread pool made here is registered.
                if (executor == null) {
                    w.b_2 threadFactory = w.c_2.b(w.c_2.b, "CXCP-Camera-E");
                    int priority = threadConfig2.cameraThreadPriority;
                    executor = Executors.newFixedThreadPool(1, new w.a_2(priority, threadFactory));
                    executor.getClass();
                    this.resources.a(y.e.THREAD, new r_2(21, executor));
                }
                return executor;
        }
    }
}

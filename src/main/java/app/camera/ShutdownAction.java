/*
 * Shutdown actions the camera thread provider registers, picked by kind: 20 quits a camera handler
 * thread, 21 stops a camera executor and waits up to a second for it.
 */
package app.camera;

import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public final class ShutdownAction implements Runnable {
    public final int kind;
    public final Object target;

    public ShutdownAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 20:
                ((HandlerThread) this.target).quit();
                return;
            default:
                ExecutorService executor = (ExecutorService) this.target;
                executor.shutdownNow();
                try {
                    executor.awaitTermination(1L, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return;
        }
    }
}

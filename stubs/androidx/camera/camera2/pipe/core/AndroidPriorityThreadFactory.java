// Stand-in for camera2-pipe's withAndroidPriority: each thread runs at the given Android priority.
package androidx.camera.camera2.pipe.core;

import android.os.Process;
import java.util.concurrent.ThreadFactory;

public final class AndroidPriorityThreadFactory implements ThreadFactory {
    private final int priority;
    private final ThreadFactory factory;

    public AndroidPriorityThreadFactory(int priority, ThreadFactory factory) {
        this.priority = priority;
        this.factory = factory;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        int androidPriority = this.priority;
        Thread thread = this.factory.newThread(() -> {
            Process.setThreadPriority(androidPriority);
            runnable.run();
        });
        // Android priorities run from -20 (highest) to 19; Java's from 1 to 10.
        int javaPriority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, Thread.NORM_PRIORITY - androidPriority / 4));
        thread.setPriority(javaPriority);
        return thread;
    }
}

// Stand-in for camera2-pipe's AndroidThreads: the default thread factory and withPrefix, whose threads
// are named prefix + a two-digit number.
package androidx.camera.camera2.pipe.core;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class AndroidThreads {
    public static final ThreadFactory factory = Executors.defaultThreadFactory();

    private AndroidThreads() {
    }

    public static ThreadFactory withPrefix(ThreadFactory factory, String prefix) {
        AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = factory.newThread(runnable);
            thread.setName(prefix + String.format(Locale.ROOT, "-%02d", count.incrementAndGet()));
            return thread;
        };
    }
}

// Stand-in for camera2-pipe's prefixed thread factory: threads are named prefix + a two-digit number.
package w;

import java.util.Locale;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class b_2 implements ThreadFactory {
    private final ThreadFactory factory;
    private final String prefix;
    private final AtomicInteger count = new AtomicInteger();

    public b_2(ThreadFactory factory, String prefix) {
        this.factory = factory;
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = this.factory.newThread(runnable);
        thread.setName(this.prefix + String.format(Locale.ROOT, "-%02d", this.count.incrementAndGet()));
        return thread;
    }
}

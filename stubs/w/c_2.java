// Stand-in for camera2-pipe's AndroidThreads: the default thread factory (b) and withPrefix (b(..)).
package w;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class c_2 {
    public static final ThreadFactory b = Executors.defaultThreadFactory();

    private c_2() {
    }

    public static b_2 b(ThreadFactory factory, String prefix) {
        return new b_2(factory, prefix);
    }
}

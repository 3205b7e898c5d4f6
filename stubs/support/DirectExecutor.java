// Stand-in for camera-core's CameraXExecutors.directExecutor (Guava's direct executor).
package support;

import java.util.concurrent.Executor;

import com.google.common.util.concurrent.MoreExecutors;

public final class DirectExecutor {
    private DirectExecutor() {
    }

    public static Executor get() {
        return MoreExecutors.directExecutor();
    }
}

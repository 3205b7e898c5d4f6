// Stand-in for camera2-pipe's CameraPipe.ThreadConfig: the app's own camera executor, if any (a).
package t;

import java.util.concurrent.Executor;

public final class x_2 {
    public final Executor a;

    public x_2(Executor defaultCameraExecutor) {
        this.a = defaultCameraExecutor;
    }
}

// Stand-in for camera2-pipe's CameraPipe: its Config (the application context) and its ThreadConfig
// (the app's own camera executor, if any).
package androidx.camera.camera2.pipe;

import android.content.Context;

import java.util.concurrent.Executor;

public final class CameraPipe {
    private CameraPipe() {
    }

    public static final class Config {
        public final Context appContext;

        public Config(Context appContext) {
            this.appContext = appContext;
        }
    }

    public static final class ThreadConfig {
        public final Executor defaultCameraExecutor;

        public ThreadConfig(Executor defaultCameraExecutor) {
            this.defaultCameraExecutor = defaultCameraExecutor;
        }
    }
}

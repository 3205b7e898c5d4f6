// Stand-in for camera2-pipe's Dagger config module: holds the CameraPipe.Config.
package androidx.camera.camera2.pipe.config;

import androidx.camera.camera2.pipe.CameraPipe;

public final class CameraPipeConfigModule {
    public final CameraPipe.Config config;

    public CameraPipeConfigModule(CameraPipe.Config config) {
        this.config = config;
    }
}

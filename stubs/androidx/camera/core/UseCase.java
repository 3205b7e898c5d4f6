// Stand-in for CameraX's UseCase (androidx.camera.core): something a camera is bound to do (preview, image
// analysis, capture), with the session config it asks for.
package androidx.camera.core;

import cameraconfig.ResolvedConfig;

public class UseCase {
    public final ResolvedConfig config;

    protected UseCase() {
        this(null);
    }

    public UseCase(ResolvedConfig config) {
        this.config = config;
    }
}

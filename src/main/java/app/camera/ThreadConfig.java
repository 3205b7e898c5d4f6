/*
 * Holds the camera thread source and the fixed thread counts and priorities, chosen once at
 * construction.
 */
package app.camera;

import androidx.camera.camera2.pipe.CameraPipe;

public final class ThreadConfig {

    public final CameraPipe.ThreadConfig cameraSource;
    public final int poolThreadCount;
    public final int baseThreadCount;
    public final int cameraThreadPriority;
    public final int defaultThreadPriority;

    public ThreadConfig(CameraPipe.ThreadConfig cameraSource) {
        cameraSource.getClass();
        this.cameraSource = cameraSource;
        // Never less than 4: with 8 processors this is 6, and with 4 processors it is still 4.
        this.poolThreadCount = Math.max(4, Runtime.getRuntime().availableProcessors() - 2);
        this.baseThreadCount = 4;
        this.cameraThreadPriority = -3;
        this.defaultThreadPriority = -1;
    }
}

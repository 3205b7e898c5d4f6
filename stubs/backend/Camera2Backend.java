/*
 * Stand-in for camera2-pipe's Camera2Backend: its camera scope (cancelled at shutdown), the global
 * scope its shutdown runs in, and the camera devices it has open, closed by shutdown.
 */
package backend;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import device.DeviceCloser;
import kotlinx.coroutines.CoroutineScope;

public final class Camera2Backend {
    public final Threads cameraThreads;
    public final Threads globalThreads;
    public final List<DeviceCloser> devices = new CopyOnWriteArrayList<>();
    public volatile boolean shutDown;

    public Camera2Backend(CoroutineScope cameraScope, CoroutineScope globalScope) {
        this.cameraThreads = new Threads(cameraScope);
        this.globalThreads = new Threads(globalScope);
    }

    public void shutdown() {
        for (DeviceCloser device : this.devices) {
            device.close();
        }
        this.shutDown = true;
    }

    public static final class Threads {
        public final CoroutineScope cameraScope;
        public final CoroutineScope scope;

        Threads(CoroutineScope scope) {
            this.cameraScope = scope;
            this.scope = scope;
        }
    }
}

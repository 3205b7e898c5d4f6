// A camera event carrying one value for the listeners (SuspendWorker 7 and 8).
package cameraprops;

public final class CameraEvent {
    public final Object value;

    public CameraEvent(Object value) {
        this.value = value;
    }
}

// Stand-in for camera2-pipe's CameraError: an error code of a camera that failed or closed.
package app.camera;

public final class CameraError {
    public static final int ERROR_CAMERA_IN_USE = 1;
    public static final int ERROR_CAMERA_DISCONNECTED = 4;
    public static final int ERROR_GRAPH_CLOSED = 9;

    public final int value;

    public CameraError(int value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CameraError && ((CameraError) other).value == this.value;
    }

    @Override
    public int hashCode() {
        return this.value;
    }

    @Override
    public String toString() {
        return "CameraError(" + this.value + ")";
    }
}

// Stand-in for camera-core's CameraControl.OperationCanceledException.
package cameracore;

public final class CameraStateException extends Exception {
    public CameraStateException(String message) {
        super(message);
    }
}

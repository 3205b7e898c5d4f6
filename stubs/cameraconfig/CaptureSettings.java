// Stand-in for camera-core's CaptureConfig: its template type (mode), -1 when unset.
package cameraconfig;

public final class CaptureSettings {
    public final int mode;

    public CaptureSettings(int mode) {
        this.mode = mode;
    }
}

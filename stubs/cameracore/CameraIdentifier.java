// Stand-in for camera-core's CameraIdentifier: a camera's id, value-equal.
package cameracore;

import java.util.Objects;

public final class CameraIdentifier {
    public final String cameraId;
    public final Object extra;

    public CameraIdentifier(String cameraId, Object extra) {
        this.cameraId = cameraId;
        this.extra = extra;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CameraIdentifier && ((CameraIdentifier) other).cameraId.equals(this.cameraId)
                && Objects.equals(((CameraIdentifier) other).extra, this.extra);
    }

    @Override
    public int hashCode() {
        return this.cameraId.hashCode();
    }

    @Override
    public String toString() {
        return "CameraIdentifier{" + this.cameraId + "}";
    }
}

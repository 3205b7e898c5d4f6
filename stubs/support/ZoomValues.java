// Stand-in for camera-pipe's ZoomValue (androidx.camera.camera2.pipe.integration.impl), CameraX's ZoomState
// of a bound camera, under the name the code uses: the zoom ratio within its range and, when it was set as
// such, the linear zoom (0..1).
package support;

public final class ZoomValues {
    public final float zoomRatio;
    public final float minZoomRatio;
    public final float maxZoomRatio;
    public final Float linearZoom;

    public ZoomValues(float zoomRatio, float minZoomRatio, float maxZoomRatio) {
        this(zoomRatio, minZoomRatio, maxZoomRatio, null);
    }

    public ZoomValues(float zoomRatio, float minZoomRatio, float maxZoomRatio, Float linearZoom) {
        this.zoomRatio = zoomRatio;
        this.minZoomRatio = minZoomRatio;
        this.maxZoomRatio = maxZoomRatio;
        this.linearZoom = linearZoom;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ZoomValues)) {
            return false;
        }
        ZoomValues values = (ZoomValues) other;
        return values.zoomRatio == zoomRatio && values.minZoomRatio == minZoomRatio && values.maxZoomRatio == maxZoomRatio
                && java.util.Objects.equals(values.linearZoom, linearZoom);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(zoomRatio, minZoomRatio, maxZoomRatio, linearZoom);
    }

    @Override
    public String toString() {
        return "ZoomValues(zoomRatio=" + zoomRatio + ", minZoomRatio=" + minZoomRatio + ", maxZoomRatio=" + maxZoomRatio + ", linearZoom=" + linearZoom + ")";
    }
}

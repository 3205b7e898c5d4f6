// Stand-in for camera-core's DeferrableSurface.SurfaceClosedException: the surface that closed.
package app.surface;

import capture.DeferrableSurface;

public final class SurfaceClosedException extends Exception {
    public final DeferrableSurface surface;

    public SurfaceClosedException(String message, DeferrableSurface surface) {
        super(message);
        this.surface = surface;
    }
}

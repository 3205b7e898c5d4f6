// Stand-in for camera-pipe's close message (tag CXCP): asks the receiving channel to close.
package androidx.camera.camera2.pipe.internal;

public final class Close implements Message {
    @Override
    public String toString() {
        return "Close";
    }
}

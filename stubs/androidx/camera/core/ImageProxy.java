// Stand-in for CameraX's ImageProxy (androidx.camera.core), the camera being the host: one frame
// with its size, format, planes, media Image and rotation; close releases it.
package androidx.camera.core;

import android.media.Image;

import java.nio.ByteBuffer;

public interface ImageProxy extends AutoCloseable {
    int getWidth();

    int getHeight();

    int getFormat();

    PlaneProxy[] getPlanes();

    Image getImage();

    ImageInfo getImageInfo();

    @Override
    void close();

    interface PlaneProxy {
        int getRowStride();

        int getPixelStride();

        ByteBuffer getBuffer();
    }
}

/*
 * Turns a camera frame into an ARGB bitmap of the same size: RGBA_8888 frames are copied row by
 * row, JPEG frames decoded, and YUV_420_888 frames converted pixel by pixel (BT.601, full range).
 */
package app.platform;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;

import java.nio.ByteBuffer;

import androidx.camera.core.ImageProxy;

public final class ImageUtil {
    private ImageUtil() {
    }

    /**
     * The format picks the path: a JPEG frame is decoded and returned as is, while RGBA_8888 and
     * YUV_420_888 frames fill an ARGB int array that becomes the bitmap.
     */
    public static Bitmap toBitmap(ImageProxy imageProxy) {
        int width = imageProxy.getWidth();
        int height = imageProxy.getHeight();
        ImageProxy.PlaneProxy[] planes = imageProxy.getPlanes();
        int format = imageProxy.getFormat();
        if (format == ImageFormat.JPEG) {
            // duplicate leaves the plane buffer's own position alone, and rewind makes the copy
            // start at byte 0.
            ByteBuffer buffer = planes[0].getBuffer().duplicate();
            buffer.rewind();
            byte[] jpeg = new byte[buffer.remaining()];
            buffer.get(jpeg);
            Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            // decodeByteArray returns null rather than throwing on bad data.
            if (bitmap == null) {
                throw new IllegalArgumentException("Undecodable JPEG frame");
            }
            return bitmap;
        }
        int[] pixels = new int[width * height];
        if (format == PixelFormat.RGBA_8888) {
            ByteBuffer buffer = planes[0].getBuffer();
            int rowStride = planes[0].getRowStride();
            int pixelStride = planes[0].getPixelStride();
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Rows may be padded, so the offset uses rowStride, not width. With rowStride
                    // 4096 and pixelStride 4, pixel (10, 2) starts at byte 8232.
                    int offset = y * rowStride + x * pixelStride;
                    int r = buffer.get(offset) & 0xff;
                    int g = buffer.get(offset + 1) & 0xff;
                    int b = buffer.get(offset + 2) & 0xff;
                    int a = buffer.get(offset + 3) & 0xff;
                    // The buffer holds R, G, B, A in that order, and they are repacked as ARGB.
                    pixels[y * width + x] = (a << 24) | (r << 16) | (g << 8) | b;
                }
            }
        } else if (format == ImageFormat.YUV_420_888) {
            ByteBuffer yBuffer = planes[0].getBuffer();
            ByteBuffer uBuffer = planes[1].getBuffer();
            ByteBuffer vBuffer = planes[2].getBuffer();
            int yRowStride = planes[0].getRowStride();
            int yPixelStride = planes[0].getPixelStride();
            int uvRowStride = planes[1].getRowStride();
            int uvPixelStride = planes[1].getPixelStride();
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int luma = yBuffer.get(y * yRowStride + x * yPixelStride) & 0xff;
                    // Chroma is subsampled 2×2, so pixel (5, 3) reads the U and V samples at row
                    // 1, column 2.
                    int uvOffset = (y / 2) * uvRowStride + (x / 2) * uvPixelStride;
                    int u = (uBuffer.get(uvOffset) & 0xff) - 128;
                    int v = (vBuffer.get(uvOffset) & 0xff) - 128;
                    // U and V are centred on zero here. For luma 128 and v 50, red is round(128 +
                    // 70.1) = 198.
                    int r = clamp(Math.round(luma + 1.402f * v));
                    int g = clamp(Math.round(luma - 0.344136f * u - 0.714136f * v));
                    int b = clamp(Math.round(luma + 1.772f * u));
                    pixels[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
                }
            }
        } else {
            throw new IllegalArgumentException("Unsupported frame format: " + format);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Keeps each channel within 0..255 so the shifts above never spill into a neighbouring
     * channel.
     */
    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}

/*
 * Bitmap changes for frames handed out: transform mirrors a frame left to right (a front camera's
 * frame, so it looks as the user sees it) into a new bitmap, leaving the input untouched.
 */
package app.platform;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public final class BitmapUtil {
    private BitmapUtil() {
    }

    public static Bitmap transform(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        Bitmap mirrored = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may hand back its input when the matrix changes nothing; the caller recycles
        // the input, so the result is always a separate bitmap.
        return mirrored == bitmap ? bitmap.copy(bitmap.getConfig(), false) : mirrored;
    }
}

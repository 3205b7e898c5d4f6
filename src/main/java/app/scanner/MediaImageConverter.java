/*
 * Wraps ML Kit's InputImage.fromMediaImage as a two-argument function, so callers can pass an
 * android.media.Image and a rotation through a generic Function2.
 */
package app.scanner;

import android.media.Image;

import com.google.mlkit.vision.common.InputImage;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class MediaImageConverter extends FunctionReferenceImpl implements Function2 {
    /**
     * Shared instance used in place of constructing a new converter.
     */
    public static final MediaImageConverter FROM_MEDIA_IMAGE = new MediaImageConverter(2, InputImage.class, "fromMediaImage", "fromMediaImage(Landroid/media/Image;I)Lcom/google/mlkit/vision/common/InputImage;", 0);

    public MediaImageConverter(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object mediaImage, Object rotation) {
        Image image = (Image) mediaImage;
        // The rotation arrives boxed and any Number is accepted; intValue truncates a fractional
        // value.
        int rotationDegrees = ((Number) rotation).intValue();
        image.getClass();
        return InputImage.fromMediaImage(image, rotationDegrees);
    }
}

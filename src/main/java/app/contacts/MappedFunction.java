/*
 * Wraps a delegate Function1 and adapts values on the way in or out, with kind choosing the
 * adaptation. Kinds 0 and 1 post-process the delegate's result. Kinds 2, 3 and the default pass a
 * converted input to the delegate and return Unit.INSTANCE.
 */
package app.contacts;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import platform.FloatChecks;
import app.scanner.BarcodeMapper;
import support.ZoomValues;

import com.google.mlkit.vision.barcode.common.Barcode;

import java.util.ArrayList;
import java.util.List;

public final class MappedFunction implements Function1 {
    public final int kind;
    public final Function1 delegate;

    public MappedFunction(int kind, Function1 delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public final Object invoke(Object raw) {
        switch (this.kind) {
            case 0:
                // The result is true unless the delegate's result matches Boolean.TRUE, so a null
                // result and a FALSE result both give true.
                return !Intrinsics.areEqual(this.delegate.invoke(raw), Boolean.TRUE);
            case 1: {
                String value = (String) this.delegate.invoke(raw);
                // A null result from the delegate becomes the empty string.
                return value == null ? "" : value;
            }
            case 2: {
                Integer number = (Integer) raw;
                this.delegate.invoke(number);
                return Unit.INSTANCE;
            }
            case 3: {
                // Linear position of the zoom ratio between its minimum and maximum, clamped to [0, 1]
                ZoomValues zoom = (ZoomValues) raw;
                Float linear = zoom.linearZoom;
                float floatValue;
                if (linear != null) {
                    floatValue = linear;
                } else {
                    float ratio = zoom.zoomRatio;
                    float min = zoom.minZoomRatio;
                    float max = zoom.maxZoomRatio;
                    // Equal min and max, or a zero ratio, give 0 without dividing. A ratio at max
                    // gives 1 and a ratio at min gives 0. Each case is judged by
                    // FloatChecks.isZero on the difference.
                    if (!FloatChecks.isZero(min - max) && !FloatChecks.isZero(ratio)) {
                        if (!FloatChecks.isZero(ratio - max)) {
                            if (FloatChecks.isZero(ratio - min)) {
                                floatValue = 0.0F;
                            } else {
                                float inverseMin = 1.0F / min;
                                // Interpolates in 1/ratio rather than in ratio; e.g. min 1, max 4,
                                // ratio 2 gives (1 - 0.5) / (1 - 0.25) ≈ 0.667, where a straight
                                // ratio scale would give 0.333.
                                floatValue = (inverseMin - 1.0F / ratio) / (inverseMin - 1.0F / max);
                                // Clamping pins ratios outside [min, max] to the nearer end.
                                if (floatValue < 0.0F) {
                                    floatValue = 0.0F;
                                } else if (floatValue > 1.0F) {
                                    floatValue = 1.0F;
                                }
                            }
                        } else {
                            floatValue = 1.0F;
                        }
                    } else {
                        floatValue = 0.0F;
                    }
                }
                this.delegate.invoke((double) floatValue);
                return Unit.INSTANCE;
            }
            default: {
                Iterable iterable = (List) raw;
                // The list is presized from the input's size; each Barcode is converted in order,
                // and the whole list goes to the delegate in a single call.
                ArrayList result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                for (Barcode barcode : (Iterable<Barcode>) iterable) {
                    result.add(BarcodeMapper.convert(barcode));
                }
                this.delegate.invoke(result);
                return Unit.INSTANCE;
            }
        }
    }
}

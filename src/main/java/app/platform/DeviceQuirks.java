/*
 * Checks whether the device is a listed Google or Samsung model. Manufacturer or brand must match
 * case-insensitively first, and then the model, upper-cased, is compared with the quirk's model
 * sets.
 */
package app.platform;

import android.os.Build;

import androidx.camera.camera2.pipe.integration.compat.quirk.ExtraSupportedSurfaceCombinationsQuirk;

import java.util.Locale;

import kotlin.text.StringsKt;

public abstract class DeviceQuirks {
    public static boolean isSupportedGoogleDevice() {
        if (!Build.MANUFACTURER.equalsIgnoreCase("Google")) {
            if (!Build.BRAND.equalsIgnoreCase("Google")) {
                return false;
            }
        }
        // Google models must match an entry of GOOGLE_MODELS exactly; Locale.ROOT keeps the
        // upper-casing independent of the user's locale.
        return ExtraSupportedSurfaceCombinationsQuirk.GOOGLE_MODELS.contains(Build.MODEL.toUpperCase(Locale.ROOT));
    }

    public static boolean isSupportedSamsungDevice() {
        if (!Build.MANUFACTURER.equalsIgnoreCase("Samsung")) {
            if (!Build.BRAND.equalsIgnoreCase("Samsung")) {
                return false;
            }
        }
        String model = Build.MODEL.toUpperCase(Locale.ROOT);
        // Entries of SAMSUNG_MODELS are tried as prefixes of the upper-cased model, so one entry
        // covers a family of models; the first hit returns true.
        for (String prefix : ExtraSupportedSurfaceCombinationsQuirk.SAMSUNG_MODELS) {
            if (StringsKt.startsWith(model, prefix, false)) {
                return true;
            }
        }
        return false;
    }
}

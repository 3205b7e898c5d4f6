/*
 * Checks whether the device is a listed Google or Samsung model. Manufacturer or brand must match
 * case-insensitively first, and then the model, upper-cased, is compared with the quirk's model
 * sets.
 */
package app.platform;

import android.os.Build;

import androidx.camera.camera2.pipe.integration.compat.quirk.ExtraSupportedSurfaceCombinationsQuirk;

import java.util.Locale;
import java.util.Set;

import kotlin.text.StringsKt;

public abstract class DeviceQuirks {
    public static boolean isSupportedGoogleDevice() {
        String str = Build.MANUFACTURER;
        if (!str.equalsIgnoreCase("Google")) {
            String str3 = Build.BRAND;
            if (!str3.equalsIgnoreCase("Google")) {
                return false;
            }
        }
        String str4 = Build.MODEL;
        // Google models must match an entry of c exactly; Locale.ROOT keeps the upper-casing
        // independent of the user's locale.
        return ExtraSupportedSurfaceCombinationsQuirk.c.contains(str4.toUpperCase(Locale.ROOT));
    }

    public static boolean isSupportedSamsungDevice() {
        String str = Build.MANUFACTURER;
        if (!str.equalsIgnoreCase("Samsung")) {
            String str3 = Build.BRAND;
            if (!str3.equalsIgnoreCase("Samsung")) {
                return false;
            }
        }
        String str4 = Build.MODEL;
        String upperCase = str4.toUpperCase(Locale.ROOT);
        // Entries of d are tried as prefixes of the upper-cased model, so one entry covers a
        // family of models; the first hit returns true.
        for (String str5 : (Set<String>) ExtraSupportedSurfaceCombinationsQuirk.d) {
            if (StringsKt.startsWith(upperCase, str5, false)) {
                return true;
            }
        }
        return false;
    }
}

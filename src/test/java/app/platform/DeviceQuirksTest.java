/*
 * Sets Build.MANUFACTURER, BRAND and MODEL through reflection and checks which combinations
 * DeviceQuirks accepts as supported Samsung or Google devices.
 */
package app.platform;

import static org.junit.Assert.*;

import android.os.Build;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

// Device quirks
@RunWith(RobolectricTestRunner.class)
public class DeviceQuirksTest {
    /**
     * Every check sets all three fields, so no value is left over from the previous call.
     */
    private static void device(String manufacturer, String brand, String model) {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
        ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
        ReflectionHelpers.setStaticField(Build.class, "MODEL", model);
    }

    @Test
    public void samsungModelsMatchByPrefixUnderEitherName() {
        // A lowercase samsung brand with a lowercase sm- model passes, so case is ignored there;
        // Samsung as manufacturer with brand "other" and model SM-A515F fails.
        device("unknown", "samsung", "sm-s921b");
        assertTrue(DeviceQuirks.isSupportedSamsungDevice());
        assertFalse(DeviceQuirks.isSupportedGoogleDevice());
        device("Samsung", "other", "SM-A515F");
        assertFalse(DeviceQuirks.isSupportedSamsungDevice());
    }

    @Test
    public void googleModelsMatchExactlyAndOnlyUnderGoogle() {
        // Pixel 7 passes but Pixel 7a does not, so the Google model must match in full; the same
        // model under Xiaomi and Redmi fails, and an SM- model under those names fails the Samsung
        // check.
        device("Google", "google", "Pixel 7");
        assertTrue(DeviceQuirks.isSupportedGoogleDevice());
        device("Google", "google", "Pixel 7a");
        assertFalse(DeviceQuirks.isSupportedGoogleDevice());
        device("Xiaomi", "Redmi", "Pixel 7");
        assertFalse(DeviceQuirks.isSupportedGoogleDevice());
        device("Xiaomi", "Redmi", "SM-S921B");
        assertFalse(DeviceQuirks.isSupportedSamsungDevice());
    }
}

// Stand-in for camera-pipe-integration's ExtraSupportedSurfaceCombinationsQuirk: the devices with
// extra surface combinations, Google models by name and Samsung models by prefix.
package androidx.camera.camera2.pipe.integration.compat.quirk;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class ExtraSupportedSurfaceCombinationsQuirk {
    public static final Set<String> GOOGLE_MODELS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "PIXEL 6", "PIXEL 6 PRO", "PIXEL 7", "PIXEL 7 PRO", "PIXEL 8", "PIXEL 8 PRO")));
    public static final Set<String> SAMSUNG_MODELS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "SM-S921", "SM-S926", "SM-S928")));

    private ExtraSupportedSurfaceCombinationsQuirk() {
    }
}

// Stand-in for camera-core's SessionConfig: capture settings and expected frame-rate range.
package cameraconfig;

import android.util.Range;

public final class ResolvedConfig {
    public final CaptureSettings settings;
    public final FrameRate frameRate;

    public ResolvedConfig(CaptureSettings settings, Range<Integer> frameRateRange) {
        this.settings = settings;
        this.frameRate = new FrameRate(frameRateRange);
    }

    public static final class FrameRate {
        private final Range<Integer> range;

        public FrameRate(Range<Integer> range) {
            this.range = range;
        }

        // Unspecified is 0..0, as in CameraX.
        public Range<Integer> range() {
            return this.range != null ? this.range : new Range<>(0, 0);
        }
    }
}

/*
 * Stand-in for camera-core's SessionConfig.ValidatingBuilder: merges use cases' session configs.
 * The template with the higher priority (record over preview) wins; the first specified frame-rate
 * range is kept and a different one makes the combination invalid.
 */
package cameraconfig;

import android.util.Range;

public final class ConfigCombiner {
    private int mode = -1;
    private Range<Integer> frameRate;
    private boolean valid = true;

    public void add(ResolvedConfig config) {
        if (config.settings != null && config.settings.mode != -1) {
            if (this.mode == -1 || priority(config.settings.mode) > priority(this.mode)) {
                this.mode = config.settings.mode;
            }
        }
        Range<Integer> range = config.frameRate.range();
        if (range.getUpper() != 0) {
            if (this.frameRate == null) {
                this.frameRate = range;
            } else if (!this.frameRate.equals(range)) {
                this.valid = false;
            }
        }
    }

    public boolean isValid() {
        return this.valid;
    }

    public ResolvedConfig build() {
        return new ResolvedConfig(new CaptureSettings(this.mode), this.frameRate);
    }

    private static int priority(int template) {
        return template == 3 ? 2 : template == 1 ? 1 : 0;
    }
}

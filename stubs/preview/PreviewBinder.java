// Stand-in for camera-core's preview binder: binds a target at the screen's size (long side first).
package preview;

import android.util.Size;

import capture.Target;
import display.ScreenInfo;

public final class PreviewBinder {
    public volatile Target bound;

    public void bind(Target target, ScreenInfo screen) {
        target.resolution = new Size(Math.max(screen.width, screen.height), Math.min(screen.width, screen.height));
        this.bound = target;
    }
}

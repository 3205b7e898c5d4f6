// Stand-in for camera-core's display info: the default display's size in pixels.
package display;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenInfo {
    public final int width;
    public final int height;

    public ScreenInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static ScreenInfo of(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new ScreenInfo(metrics.widthPixels, metrics.heightPixels);
    }
}

/*
 * Turns the window layout the device's extension reports into the app-facing one: each display
 * feature is kept, as its bounds, only when it lies inside the window and crosses it from edge to
 * edge (a fold or hinge spans the full width or the full height); empty bounds are dropped.
 */
package app.windowlayout;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.window.extensions.layout.DisplayFeature;
import androidx.window.extensions.layout.WindowLayoutInfo;
import androidx.window.layout.WindowLayoutData;

import java.util.ArrayList;

public final class WindowLayoutConverter {
    private WindowLayoutConverter() {
    }

    public static WindowLayoutData convert(Context context, WindowLayoutInfo windowLayoutInfo) {
        Rect window = windowBounds(context);
        ArrayList<Rect> features = new ArrayList<>();
        for (DisplayFeature feature : windowLayoutInfo.getDisplayFeatures()) {
            Rect bounds = feature.getBounds();
            if (isValid(bounds, window)) {
                features.add(new Rect(bounds));
            }
        }
        return new WindowLayoutData(features);
    }

    static boolean isValid(Rect bounds, Rect window) {
        if (bounds.width() == 0 && bounds.height() == 0) {
            return false;
        }
        if (!window.contains(bounds)) {
            return false;
        }
        boolean spansWidth = bounds.left == window.left && bounds.right == window.right;
        boolean spansHeight = bounds.top == window.top && bounds.bottom == window.bottom;
        return spansWidth || spansHeight;
    }

    // The window's bounds: the current window metrics from API 30, else the display size.
    private static Rect windowBounds(Context context) {
        if (Build.VERSION.SDK_INT >= 30) {
            WindowManager windowManager = context.getSystemService(WindowManager.class);
            if (windowManager != null) {
                return windowManager.getCurrentWindowMetrics().getBounds();
            }
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
    }
}

// Stand-in for the OEM window extensions' DisplayFeature (androidx.window.extensions.layout), which the
// device's extension library provides: a physical feature of the display (fold, hinge) and its bounds.
package androidx.window.extensions.layout;

import android.graphics.Rect;

public interface DisplayFeature {
    Rect getBounds();
}

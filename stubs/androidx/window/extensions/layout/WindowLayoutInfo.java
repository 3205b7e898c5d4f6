// Stand-in for the OEM window extensions' WindowLayoutInfo (androidx.window.extensions.layout), which the
// device's extension library provides: the display features that cross a window.
package androidx.window.extensions.layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WindowLayoutInfo {
    private final List<DisplayFeature> mDisplayFeatures;

    public WindowLayoutInfo(List<DisplayFeature> displayFeatures) {
        mDisplayFeatures = Collections.unmodifiableList(new ArrayList<>(displayFeatures));
    }

    public List<DisplayFeature> getDisplayFeatures() {
        return mDisplayFeatures;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof WindowLayoutInfo && mDisplayFeatures.equals(((WindowLayoutInfo) other).mDisplayFeatures);
    }

    @Override
    public int hashCode() {
        return mDisplayFeatures.hashCode();
    }

    @Override
    public String toString() {
        return "ExtensionWindowLayoutInfo { ExtensionDisplayFeatures[ " + mDisplayFeatures + " ] }";
    }
}

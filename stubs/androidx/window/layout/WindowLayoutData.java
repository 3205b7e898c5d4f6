// Stand-in for androidx.window's WindowLayoutInfo (androidx.window.layout), under the name the code uses: the
// bounds, in window coordinates, of the display features (folds, hinges) that cross the window.
package androidx.window.layout;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WindowLayoutData {
    public final List<Rect> displayFeatures;

    public WindowLayoutData(List<Rect> displayFeatures) {
        this.displayFeatures = Collections.unmodifiableList(new ArrayList<>(displayFeatures));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof WindowLayoutData && displayFeatures.equals(((WindowLayoutData) other).displayFeatures);
    }

    @Override
    public int hashCode() {
        return displayFeatures.hashCode();
    }

    @Override
    public String toString() {
        return "WindowLayoutInfo{ DisplayFeatures" + displayFeatures + " }";
    }
}

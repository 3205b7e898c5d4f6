/*
 * Tests WindowLayoutListener both as the extension's Consumer of WindowLayoutInfo and as a fan-out
 * to listeners of WindowLayoutData. Layouts are built from display features that report only their
 * bounds, and fold rectangles are measured against the current window bounds so that they span the
 * window.
 */
package app.windowlayout;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Rect;
import android.view.WindowManager;
import androidx.window.extensions.core.util.function.Consumer;
import androidx.window.extensions.layout.DisplayFeature;
import androidx.window.extensions.layout.WindowLayoutInfo;
import androidx.window.layout.WindowLayoutData;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Window-layout fan-out
@RunWith(RobolectricTestRunner.class)
public class WindowLayoutListenerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Rectangles built from these bounds run from edge to edge of the window and so count as
     * crossing it.
     */
    private final Rect window = context.getSystemService(WindowManager.class).getCurrentWindowMetrics().getBounds();

    private static WindowLayoutInfo layout(Rect... bounds) {
        List<DisplayFeature> features = new ArrayList<>();
        for (Rect r : bounds) {
            // Each feature reports only its bounds; nothing else on it is set.
            features.add(() -> r);
        }
        return new WindowLayoutInfo(features);
    }

    // The extension calls accept; a listener added after an update gets the cached layout, then each new one.
    @Test
    public void lateListenerGetsCachedLayoutThenUpdates() {
        WindowLayoutListener source = new WindowLayoutListener(context);
        // Calling through the extension's Consumer type shows the update path the extension uses.
        Consumer extension = source;
        // A zero-width line down the centre, running from the top to the bottom of the window.
        Rect vertical = new Rect(window.centerX(), window.top, window.centerX(), window.bottom);
        Rect horizontal = new Rect(window.left, window.centerY(), window.right, window.centerY());
        extension.accept(layout(vertical));
        List<WindowLayoutData> got = new ArrayList<>();
        // The listener is added after the vertical update, so it gets that cached layout at once,
        // before the horizontal one.
        source.addListener(got::add);
        extension.accept(layout(horizontal));
        assertEquals(Arrays.asList(new WindowLayoutData(Collections.singletonList(vertical)),
                new WindowLayoutData(Collections.singletonList(horizontal))), got);
    }

    // A listener adds another while an update is delivered: the rest still get it, the new one once
    @Test
    public void listenerAddedDuringDeliveryGetsTheLayoutOnce() {
        WindowLayoutListener source = new WindowLayoutListener(context);
        List<WindowLayoutData> got = new ArrayList<>();
        List<WindowLayoutData> late = new ArrayList<>();
        // The first listener adds another while the update is delivered; late must end up with
        // exactly one copy, not a replay plus a delivery.
        source.addListener(data -> source.addListener(late::add));
        source.addListener(got::add);
        Rect fold = new Rect(window.left, 10, window.right, 20);
        source.accept(layout(fold));
        List<WindowLayoutData> expected = Collections.singletonList(new WindowLayoutData(Collections.singletonList(fold)));
        assertEquals(expected, got);
        assertEquals(expected, late);
    }

    // Before any update nothing is replayed; features that do not cross the window are dropped.
    @Test
    public void earlyListenerGetsOnlyUpdatesWithCrossingFeatures() {
        WindowLayoutListener source = new WindowLayoutListener(context);
        List<WindowLayoutData> got = new ArrayList<>();
        source.addListener(got::add);
        assertTrue(got.isEmpty());
        Rect fold = new Rect(window.left, 10, window.right, 20);
        // Traced: the small 1..5 box and the empty Rect do not span the window, and the last one
        // runs 50 past the right edge, so only fold, which matches both side edges, is kept.
        source.accept(layout(new Rect(1, 1, 5, 5), new Rect(), fold,
                new Rect(window.left, 10, window.right + 50, 20)));
        assertEquals(Collections.singletonList(new WindowLayoutData(Collections.singletonList(fold))), got);
    }
}

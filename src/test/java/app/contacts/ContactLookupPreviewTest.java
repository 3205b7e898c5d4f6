/*
 * Runs one Robolectric test on a 360 by 640 dp portrait mdpi screen. Invoking a ContactLookup
 * built from a fresh PreviewBinder, a fresh Target, the application and 4 must return null, leave
 * that same Target in the binder's bound field, and give it a 640 by 360 resolution.
 */
package app.contacts;

import static org.junit.Assert.*;

import android.util.Size;
import capture.Target;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import preview.PreviewBinder;

// Preview binding (ContactLookup default) binds the target at the screen size, long side first
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class ContactLookupPreviewTest {
    @Test
    public void bindsTheTargetAtTheScreenSize() {
        PreviewBinder binder = new PreviewBinder();
        Target target = new Target();
        assertNull(new ContactLookup(binder, target, RuntimeEnvironment.getApplication(), 4).invoke(null));
        assertSame(target, binder.bound);
        // At mdpi one dp is one pixel, so the 640 dp height becomes the width of the Size and the
        // 360 dp width becomes its height.
        assertEquals(new Size(640, 360), target.resolution);
    }
}

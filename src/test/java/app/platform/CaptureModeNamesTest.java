/*
 * Checks that CaptureModeNames.describe turns a bit mask into the names of its known bits joined
 * with "|", in a fixed order that is not numeric order.
 */
package app.platform;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

// Capture-mode names
public class CaptureModeNamesTest {
    @Test
    public void namesEachSetBitInFixedOrder() {
        // From 7 and from 3 it follows that bits 1 and 2 name PREVIEW and VIDEO_CAPTURE and bit 4
        // names IMAGE_CAPTURE, yet IMAGE_CAPTURE is listed first; in 3 | 8 the 8 bit adds nothing.
        assertEquals("IMAGE_CAPTURE|PREVIEW|VIDEO_CAPTURE", CaptureModeNames.describe(7));
        assertEquals("PREVIEW|VIDEO_CAPTURE", CaptureModeNames.describe(3 | 8));
    }

    @Test
    public void maskWithoutKnownBitsIsEmpty() {
        // 8 | 16 = 24 holds no known bit, so the result is the empty string rather than null.
        assertEquals("", CaptureModeNames.describe(8 | 16));
    }
}

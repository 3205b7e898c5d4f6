/*
 * Turns a capture-mode bit mask into names joined by "|", in the fixed order IMAGE_CAPTURE (4),
 * PREVIEW (1), VIDEO_CAPTURE (2); other bits are ignored.
 */
package app.platform;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class CaptureModeNames {
    public static String describe(int modes) {
        boolean first;
        ArrayList names = new ArrayList();
        if ((modes & 4) != 0) {
            names.add("IMAGE_CAPTURE");
        }
        if ((modes & 1) != 0) {
            names.add("PREVIEW");
        }
        if ((modes & 2) != 0) {
            names.add("VIDEO_CAPTURE");
        }
        StringBuilder sb = new StringBuilder();
        Iterator it = names.iterator();
        while (true) {
            // The outer loop runs once; first marks the first name so "|" goes only between names. For
            // example, 7 gives "IMAGE_CAPTURE|PREVIEW|VIDEO_CAPTURE" and 0 gives "".
            first = true;
            while (it.hasNext()) {
                if (!first) {
                    sb.append("|");
                }
                sb.append(it.next());
                first = false;
            }
            return sb.toString();
        }
    }
}

/*
 * Turns a capture-mode bit mask into names joined by "|", in the fixed order IMAGE_CAPTURE (4),
 * PREVIEW (1), VIDEO_CAPTURE (2); other bits are ignored.
 */
package app.platform;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class CaptureModeNames {
    public static String describe(int i) {
        boolean z;
        ArrayList arrayList = new ArrayList();
        if ((i & 4) != 0) {
            arrayList.add("IMAGE_CAPTURE");
        }
        if ((i & 1) != 0) {
            arrayList.add("PREVIEW");
        }
        if ((i & 2) != 0) {
            arrayList.add("VIDEO_CAPTURE");
        }
        StringBuilder sb = new StringBuilder();
        Iterator it = arrayList.iterator();
        while (true) {
            // The outer loop runs once; z marks the first name so "|" goes only between names. For
            // example, 7 gives "IMAGE_CAPTURE|PREVIEW|VIDEO_CAPTURE" and 0 gives "".
            z = true;
            while (it.hasNext()) {
                if (!z) {
                    sb = sb.append((CharSequence) "|");
                }
                sb = sb.append((CharSequence) it.next());
                z = false;
            }
            return sb.toString();
        }
    }
}

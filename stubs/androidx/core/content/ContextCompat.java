// Stand-in for androidx.core's ContextCompat (androidx.core.content), which Maven Central does not serve:
// the permission check the contacts plug-in makes before it writes a photo.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {
    protected ContextCompat() {
    }

    // PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1) for this process.
    public static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new NullPointerException("permission must be non-null");
        }
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}

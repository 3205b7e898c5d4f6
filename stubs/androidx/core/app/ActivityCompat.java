// Stand-in for androidx.core's ActivityCompat (androidx.core.app), which Maven Central does not serve: hands a
// runtime-permission request on to the Activity; the answer comes back through onRequestPermissionsResult.
package androidx.core.app;

import android.app.Activity;
import android.text.TextUtils;

public class ActivityCompat {
    protected ActivityCompat() {
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        for (String permission : permissions) {
            if (TextUtils.isEmpty(permission)) {
                throw new IllegalArgumentException("Permission request for permissions "
                        + java.util.Arrays.toString(permissions) + " must not contain null or empty values");
            }
        }
        activity.requestPermissions(permissions, requestCode);
    }
}

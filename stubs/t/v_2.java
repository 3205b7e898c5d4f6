// Stand-in for camera2-pipe's CameraPipe.Config: the application context (a).
package t;

import android.content.Context;

public final class v_2 {
    public final Context a;

    public v_2(Context appContext) {
        this.a = appContext;
    }
}

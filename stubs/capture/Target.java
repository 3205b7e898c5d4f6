// Stand-in for camera-core's preview target: the resolution it is bound at.
package capture;

import android.util.Size;

public final class Target {
    public volatile Size resolution;
}

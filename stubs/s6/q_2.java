// Stand-in for camera2-pipe's Dagger config module: holds the CameraPipe.Config (R).
package s6;

import t.v_2;

public final class q_2 {
    public final v_2 R;

    public q_2(v_2 config) {
        this.R = config;
    }
}

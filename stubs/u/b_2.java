// Stand-in for the generated camera2-pipe component's scoped provider outline: the app table's
// entry n, made once (DoubleCheck over a SwitchingProvider).
package u;

import app.camera.CameraModule;
import i1.i_2;

public final class b_2 {
    private b_2() {
    }

    public static a6.b_2 a(CameraModule module, int id) {
        return a6.a_2.a(new i_2(id, module));
    }
}

// Stand-in for the generated camera2-pipe component's scoped provider outline: the app table's
// entry n, made once (DoubleCheck over a SwitchingProvider).
package u;

import app.camera.CameraModule;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;
import i1.i_2;

public final class b_2 {
    private b_2() {
    }

    public static Provider<Object> a(CameraModule module, int id) {
        return DoubleCheck.provider(new i_2(id, module));
    }
}

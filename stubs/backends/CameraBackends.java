// Stand-in for camera2-pipe's CameraBackends: the registered backends; shutdown launches
// CameraSuspendLambda 14, which shuts each down and waits for all.
package backends;

import java.util.LinkedHashMap;
import java.util.Map;

import backend.Camera2Backend;
import camera.flow.CameraSuspendLambda;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

public final class CameraBackends {
    public final Map<Object, Camera2Backend> backendMap = new LinkedHashMap<>();

    public Job shutdown(CoroutineScope scope) {
        return BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (kotlin.jvm.functions.Function2) new CameraSuspendLambda(this, null, 14));
    }
}

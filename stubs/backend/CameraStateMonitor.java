/*
 * Stand-in for camera2-pipe's camera state monitor: start launches CameraSuspendLambda 4, which
 * collects the camera's states into onState; the latest state and every state seen are kept.
 */
package backend;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import camera.flow.CameraSuspendLambda;
import camera.flow.Flow;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

public final class CameraStateMonitor {
    public final Flow stateFlow;
    public final List<Object> seen = new CopyOnWriteArrayList<>();
    public volatile Object current;

    public CameraStateMonitor(kotlinx.coroutines.flow.Flow<?> states) {
        this.stateFlow = Flow.of(states);
    }

    public Job start(CoroutineScope scope) {
        return BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (kotlin.jvm.functions.Function2) new CameraSuspendLambda(this, null, 4));
    }

    public void onState(Object state) {
        this.current = state;
        this.seen.add(state);
    }
}

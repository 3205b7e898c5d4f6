/*
 * Stand-in for camera2-pipe's capture session wrapper: closedSignal completes when the session
 * closes; awaitClosed launches CameraSuspendLambda 5 (closed, then a 2 s settle delay).
 */
package backend;

import camera.flow.CameraSuspendLambda;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

public final class CameraSession {
    public final CompletableDeferred<Object> closedSignal = CompletableDeferredKt.CompletableDeferred(null);

    public void onClosed() {
        this.closedSignal.complete(Unit.INSTANCE);
    }

    public Job awaitClosed(CoroutineScope scope) {
        return BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (kotlin.jvm.functions.Function2) new CameraSuspendLambda(this, null, 5));
    }
}

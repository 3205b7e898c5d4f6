/*
 * Stand-in for camera2-pipe's camera closer: close asks the camera to close and launches
 * CameraSuspendLambda 3, which completes closeSignal once the camera's states reach Closed.
 */
package backend;

import camera.flow.CameraSuspendLambda;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

public final class CameraCloser {
    public final CameraOpenRequest camera;
    public final CompletableJob closeSignal = JobKt.Job((kotlinx.coroutines.Job) null);

    public CameraCloser(CameraOpenRequest camera) {
        this.camera = camera;
    }

    public Job close(CoroutineScope scope) {
        Job waiting = BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (kotlin.jvm.functions.Function2) new CameraSuspendLambda(this, null, 3));
        this.camera.close();
        return waiting;
    }
}

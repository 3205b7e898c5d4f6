/*
 * Stand-in for camera-pipe's camera presence source: fetchData launches SuspendWorker 1, which reads
 * the camera ids from the CameraManager and reports them here (update) and to the future it answers.
 */
package presence;

import java.util.List;

import android.hardware.camera2.CameraManager;

import com.google.common.util.concurrent.ListenableFuture;

import app.files.SuspendWorker;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class CameraPresenceSource {
    public final CameraManager cameraManager;
    public volatile List cameras;
    public volatile Exception error;

    public CameraPresenceSource(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    // The camera ids, read by SuspendWorker 1 in the scope; a failure fails the future.
    public ListenableFuture<List> fetchData(CoroutineScope scope) {
        return CallbackToFutureAdapter.getFuture(completer -> BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, new SuspendWorker(this, completer, (Continuation) null, 1)));
    }

    public void update(List cameras, Exception error) {
        this.cameras = cameras;
        this.error = error;
    }
}

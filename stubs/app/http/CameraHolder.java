/*
 * Stand-in for camera-pipe-integration's camera holder: its threads (closed once) and its surface
 * manager; close launches CameraSuspendLambda 1.
 */
package app.http;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import camera.flow.CameraSuspendLambda;
import camerapipe.UseCaseSurfaceManager;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

public final class CameraHolder {
    public final Threads threads;
    public final Lazy<UseCaseSurfaceManager> surfaceManager = LazyKt.lazy(UseCaseSurfaceManager::new);

    public CameraHolder(Executor executor) {
        this.threads = new Threads(executor);
    }

    public Job close(CoroutineScope scope) {
        return BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (kotlin.jvm.functions.Function2) new CameraSuspendLambda((Continuation) null, this));
    }

    public static final class Threads {
        public final CloseGuard closeGuard = new CloseGuard();
        private final Executor executor;

        Threads(Executor executor) {
            this.executor = executor;
        }

        public Executor executor() {
            return this.executor;
        }
    }

    public static final class CloseGuard {
        private final AtomicBoolean closed = new AtomicBoolean();

        public boolean tryClose() {
            return this.closed.compareAndSet(false, true);
        }
    }
}

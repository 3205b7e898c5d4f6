/*
 * Stand-in for camera-pipe-integration's State3AControl. Its settings (flash, torch, overrides,
 * the capture template) are written under lock; each change bumps the
 * generation and launches SuspendWorker 4 on the control's scope, which sends AE/AF/AWB to the
 * session when it is still the latest request and then completes the waiters. A new set of use
 * cases launches SuspendWorker 3, which derives the template. Waiters are the Registry's list.
 */
package app.http;

import java.util.Set;

import app.files.SuspendWorker;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Job;

public final class ControlState extends Registry {
    public final CoroutineScope scope;
    public final CameraProperties camera;
    // The same list as waiters: SuspendWorker 4 copies it, DispatchLambda 6 removes from waiters.
    public final java.util.List<Object> listeners = this.waiters;
    public volatile CaptureSession session;
    public long generation;
    // The capture template (1 preview, 3 record, ...).
    public int template = 1;
    // CameraX flash mode: 0 auto, 1 on, 2 off.
    public int flashMode = 2;
    public boolean torchEnabled;
    public Integer aeOverride;
    public Integer afOverride;

    public ControlState(CoroutineScope scope, CameraProperties camera) {
        this.scope = scope;
        this.camera = camera;
    }

    public Job setUseCases(Set useCases) {
        return launch(new SuspendWorker((Continuation) null, useCases, this, 3));
    }

    public Deferred setSession(CaptureSession session) {
        this.session = session;
        return addWaiterAndRefresh();
    }

    public Deferred setFlashMode(int flashMode) {
        synchronized (this.lock) {
            this.flashMode = flashMode;
        }
        return addWaiterAndRefresh();
    }

    public Deferred setTorchEnabled(boolean enabled) {
        synchronized (this.lock) {
            this.torchEnabled = enabled;
        }
        return addWaiterAndRefresh();
    }

    public Deferred setOverrides(Integer aeMode, Integer afMode) {
        synchronized (this.lock) {
            this.aeOverride = aeMode;
            this.afOverride = afMode;
        }
        return addWaiterAndRefresh();
    }

    // Starts a new update; only the newest generation reaches the session.
    public void refresh() {
        long current;
        synchronized (this.lock) {
            current = ++this.generation;
        }
        Ref.LongRef marker = new Ref.LongRef();
        marker.element = current;
        launch(new SuspendWorker((Continuation) null, this, marker, 4));
    }

    // Fails every waiter with the error and drops them.
    public void fail(Throwable error) {
        Object[] failed;
        synchronized (this.lock) {
            failed = this.waiters.toArray();
            this.waiters.clear();
        }
        for (Object waiter : failed) {
            ((CompletableDeferred) waiter).completeExceptionally(error);
        }
    }

    // CaptureRequest AE mode: the override if any; torch on needs plain ON (1); otherwise flash
    // auto (0) gives ON_AUTO_FLASH (2), flash on (1) ON_ALWAYS_FLASH (3), flash off ON (1).
    public int computeAeMode(int flashMode, boolean torchEnabled, Integer aeOverride) {
        if (aeOverride != null) {
            return aeOverride;
        }
        if (torchEnabled) {
            return 1;
        }
        switch (flashMode) {
            case 0:
                return 2;
            case 1:
                return 3;
            default:
                return 1;
        }
    }

    private Deferred addWaiterAndRefresh() {
        CompletableDeferred waiter = CompletableDeferredKt.CompletableDeferred((kotlinx.coroutines.Job) null);
        synchronized (this.lock) {
            this.waiters.add(waiter);
        }
        refresh();
        return waiter;
    }

    private Job launch(SuspendWorker worker) {
        return BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, worker);
    }
}

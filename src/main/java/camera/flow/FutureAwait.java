// Awaits a ListenableFuture from a coroutine: the future's outcome completes a kotlinx
// CompletableDeferred, which is awaited with the caller's continuation.
package camera.flow;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;

public final class FutureAwait {
    private FutureAwait() {
    }

    public static Object await(ListenableFuture future, Continuation continuation) {
        CompletableDeferred deferred = CompletableDeferredKt.CompletableDeferred((kotlinx.coroutines.Job) null);
        future.addListener(() -> {
            try {
                deferred.complete(future.get());
            } catch (ExecutionException e) {
                deferred.completeExceptionally(e.getCause() != null ? e.getCause() : e);
            } catch (CancellationException e) {
                deferred.cancel(e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                deferred.completeExceptionally(e);
            }
        }, MoreExecutors.directExecutor());
        return deferred.await(continuation);
    }
}

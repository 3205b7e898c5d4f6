// Hands the suspend functions of kotlinx.coroutines (delay, awaitCancellation, Deferred.await, awaitAll,
// ListenableFuture.await) to the merged bodies, which pass the continuation themselves.
package camera.flow;

import java.util.Collection;

import com.google.common.util.concurrent.ListenableFuture;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.AwaitKt;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.DelayKt;
import kotlinx.coroutines.guava.ListenableFutureKt;

/**
 * Each method returns the suspend call's value or COROUTINE_SUSPENDED. The calling body must
 * return that marker at once and later receive the value through its continuation.
 */
public final class Coroutines {
    private Coroutines() {
    }

    public static Object delay(long timeMillis, Continuation continuation) {
        return DelayKt.delay(timeMillis, continuation);
    }

    public static Object awaitCancellation(Continuation continuation) {
        return DelayKt.awaitCancellation(continuation);
    }

    /**
     * Throws the deferred's failure, cancellation included, instead of returning it.
     */
    public static Object await(Deferred deferred, Continuation continuation) {
        return deferred.await(continuation);
    }

    /**
     * Cancelling the waiting coroutine also cancels the future.
     */
    public static Object await(ListenableFuture future, Continuation continuation) {
        return ListenableFutureKt.await(future, continuation);
    }

    /**
     * Resumes with the values in the collection's order; the first failure among the deferreds is
     * thrown.
     */
    public static Object awaitAll(Collection deferreds, Continuation continuation) {
        return AwaitKt.awaitAll(deferreds, continuation);
    }
}

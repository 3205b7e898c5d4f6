// Stand-in for camera-core's Futures.nonCancellationPropagating (Guava's).
package futures;

import com.google.common.util.concurrent.ListenableFuture;

public final class Futures {
    private Futures() {
    }

    public static <V> ListenableFuture<V> nonCancelling(ListenableFuture<V> future) {
        return com.google.common.util.concurrent.Futures.nonCancellationPropagating(future);
    }
}

// Stand-in for camera-core's ListFuture: all the futures' values in order; with allMustSucceed
// false a failed one gives null in its place (Guava's allAsList / successfulAsList).
package futures;

import java.util.List;
import java.util.concurrent.Executor;

import com.google.common.util.concurrent.ForwardingListenableFuture;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

public final class ListFuture<V> extends ForwardingListenableFuture<List<V>> {
    private final ListenableFuture<List<V>> delegate;

    public ListFuture(List<? extends ListenableFuture<? extends V>> futures, boolean allMustSucceed, Executor executor) {
        this.delegate = allMustSucceed ? Futures.allAsList(futures) : Futures.successfulAsList(futures);
    }

    @Override
    protected ListenableFuture<List<V>> delegate() {
        return this.delegate;
    }
}

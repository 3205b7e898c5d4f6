// A kotlinx CompletableDeferred under the name the camera code uses; await comes from JobSupport.
package coroutines;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;

public final class CompletableDeferredImpl extends JobSupport {
    public CompletableDeferredImpl() {
        super(CompletableDeferredKt.CompletableDeferred((kotlinx.coroutines.Job) null));
    }

    public final boolean complete(Object value) {
        return ((CompletableDeferred) this.deferred).complete(value);
    }

    public final boolean completeExceptionally(Throwable cause) {
        return ((CompletableDeferred) this.deferred).completeExceptionally(cause);
    }
}

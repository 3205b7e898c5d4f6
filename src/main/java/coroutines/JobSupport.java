// Hands await on to the kotlinx Deferred it holds, for callers that pass the continuation
// themselves.
package coroutines;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.Deferred;

public class JobSupport {
    public final Deferred deferred;

    public JobSupport(Deferred deferred) {
        this.deferred = deferred;
    }

    public final Object await(Continuation continuation) {
        return this.deferred.await(continuation);
    }

    public final boolean isCompleted() {
        return this.deferred.isCompleted();
    }
}

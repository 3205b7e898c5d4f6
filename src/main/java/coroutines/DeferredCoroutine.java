// A kotlinx Deferred started by async, under the name the camera code uses; await comes from
// JobSupport.
package coroutines;

import kotlinx.coroutines.Deferred;

public final class DeferredCoroutine extends JobSupport {
    public DeferredCoroutine(Deferred deferred) {
        super(deferred);
    }
}

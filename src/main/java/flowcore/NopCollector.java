// kotlinx's NopCollector, also usable as a camera FlowCollector: drops every value.
package flowcore;

import camera.flow.FlowCollector;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class NopCollector implements FlowCollector, kotlinx.coroutines.flow.FlowCollector<Object> {
    public static final NopCollector INSTANCE = new NopCollector();

    private NopCollector() {
    }

    @Override
    public Object emit(Object value, Continuation<? super Unit> completion) {
        return kotlinx.coroutines.flow.internal.NopCollector.INSTANCE.emit(value, completion);
    }
}

/*
 * Flow of the camera code: a kotlinx Flow whose collect is also callable with a camera FlowCollector
 * and an explicit continuation. Collecting it through kotlinx hands on to that collect.
 */
package camera.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface Flow extends kotlinx.coroutines.flow.Flow<Object> {
    Object collect(FlowCollector collector, Continuation<Object> completion);

    @Override
    default Object collect(kotlinx.coroutines.flow.FlowCollector<? super Object> collector,
            Continuation<? super Unit> completion) {
        return collect(FlowCollector.of(collector), (Continuation<Object>) completion);
    }

    // A camera Flow over a kotlinx one (a StateFlow of device states, for example).
    static Flow of(kotlinx.coroutines.flow.Flow<?> flow) {
        if (flow instanceof Flow) {
            return (Flow) flow;
        }
        return (collector, completion) -> flow.collect((kotlinx.coroutines.flow.FlowCollector) FlowCollector.toKotlinx(collector), completion);
    }
}

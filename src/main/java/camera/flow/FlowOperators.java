// The kotlinx flow operators the merged bodies call with an explicit continuation.
package camera.flow;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.FlowKt;

public final class FlowOperators {
    private FlowOperators() {
    }

    public static Object first(kotlinx.coroutines.flow.Flow flow, Function2 predicate, Continuation continuation) {
        return FlowKt.first(flow, predicate, continuation);
    }

    // Collects the flow into the collector and answers the upstream's failure, or null.
    public static Object catchImpl(kotlinx.coroutines.flow.Flow flow, FlowCollector collector, Continuation continuation) {
        return FlowKt.catchImpl(flow, FlowCollector.toKotlinx(collector), continuation);
    }
}

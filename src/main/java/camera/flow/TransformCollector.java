// Collector of the transform operator (FlowRunner's other kinds): runs the block on the downstream
// collector for each value.
package camera.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class TransformCollector implements FlowCollector, kotlinx.coroutines.flow.FlowCollector<Object> {
    public final int kind;
    public final FlowCollector downstream;
    public final FlowBlock block;

    public TransformCollector(int kind, FlowCollector downstream, FlowBlock block) {
        this.kind = kind;
        this.downstream = downstream;
        this.block = block;
    }

    @Override
    public Object emit(Object value, Continuation<? super Unit> completion) {
        return this.block.invoke(this.downstream, value, completion);
    }
}

/*
 * Collector of the drop-while operator (FlowRunner kind 1): values are dropped while the predicate
 * holds; from the first one it rejects, the flag is set and every value goes downstream.
 */
package camera.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Ref;

public final class PredicateCollector implements FlowCollector, kotlinx.coroutines.flow.FlowCollector<Object> {
    public final Ref.BooleanRef matched;
    public final FlowCollector downstream;
    public final FlowPredicate predicate;

    public PredicateCollector(Ref.BooleanRef matched, FlowCollector downstream, FlowPredicate predicate) {
        this.matched = matched;
        this.downstream = downstream;
        this.predicate = predicate;
    }

    @Override
    public Object emit(Object value, Continuation<? super Unit> completion) {
        if (this.matched.element) {
            return this.downstream.emit(value, completion);
        }
        // The predicates are plain tests on the value and answer without suspending.
        if (!((Boolean) this.predicate.invoke(value, completion))) {
            this.matched.element = true;
            return this.downstream.emit(value, completion);
        }
        return Unit.INSTANCE;
    }
}

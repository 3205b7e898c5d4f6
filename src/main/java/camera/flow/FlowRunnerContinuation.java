/*
 * Continuation of FlowRunner.collect (kind 0). It keeps the raw result holder as delivered, marks a
 * resume with the high bit of label and runs collect again, which picks its step from label.
 */
package camera.flow;

import kotlinx.coroutines.flow.internal.NopCollector;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowRunnerContinuation extends ContinuationImpl {
    public final FlowRunner runner;
    public int label;
    public Object result;
    public FlowCollector collector;
    public int savedInt;

    public FlowRunnerContinuation(FlowRunner runner, Continuation<Object> completion) {
        super(completion);
        this.runner = runner;
    }

    @Override
    public Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // collect takes its collector from this continuation on a resume; the one passed here is
        // not read.
        return this.runner.collect(this.collector != null ? this.collector : FlowCollector.of(NopCollector.INSTANCE), this);
    }
}

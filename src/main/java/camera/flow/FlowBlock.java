/*
 * Blocks the merged bodies start, picked by kind: kind 11 shuts one Camera2Backend down (the body
 * of CameraBackends' per-backend async), kind 15 runs a suspend block (CoroutineScope.() -> Any?) in the scope it is started in,
 * and every other kind is a transform block that emits the receiver function's value for each
 * element.
 */
package camera.flow;

import backend.Camera2Backend;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class FlowBlock extends SuspendLambda implements Function2<Object, Object, Object>, Function3<Object, Object, Object, Object> {
    public final Object receiver;
    public final int kind;
    public int label;
    // The scope (kinds 11, 15) or the downstream collector (transform) the block runs on.
    public Object target;
    // The element a transform block is given.
    public Object element;

    public FlowBlock(Object receiver, Continuation continuation, int kind) {
        super(kind == 11 || kind == 15 ? 2 : 3, continuation);
        this.receiver = receiver;
        this.kind = kind;
    }

    @Override
    public final Continuation create(Object target, Continuation continuation) {
        FlowBlock block = new FlowBlock(this.receiver, continuation, this.kind);
        block.target = target;
        return block;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((FlowBlock) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invoke(Object collector, Object element, Object continuation) {
        FlowBlock block = new FlowBlock(this.receiver, (Continuation) continuation, this.kind);
        block.target = collector;
        block.element = element;
        return block.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (this.kind) {
            case 11:
                ResultKt.throwOnFailure(result);
                ((Camera2Backend) this.receiver).shutdown();
                return Unit.INSTANCE;
            case 15:
                switch (this.label) {
                    case 0: {
                        ResultKt.throwOnFailure(result);
                        this.label = 1;
                        // The task's value, or COROUTINE_SUSPENDED until it arrives through label 1.
                        return ((Function2) this.receiver).invoke(this.target, this);
                    }
                    default:
                        ResultKt.throwOnFailure(result);
                        return result;
                }
            default:
                switch (this.label) {
                    case 0: {
                        ResultKt.throwOnFailure(result);
                        this.label = 1;
                        Object mapped = ((Function1) this.receiver).invoke(this.element);
                        Object emitted = ((FlowCollector) this.target).emit(mapped, this);
                        if (emitted == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                            return emitted;
                        }
                        return Unit.INSTANCE;
                    }
                    default:
                        ResultKt.throwOnFailure(result);
                        return Unit.INSTANCE;
                }
        }
    }
}

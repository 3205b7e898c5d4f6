/*
 * Predicates on the camera states that the merged bodies wait for, picked by kind: kind 1 accepts
 * a closed camera (CameraSuspendLambda 3 waits for it before completing the close signal), every
 * other kind accepts any state past Unopened (CameraSuspendLambda 6, the open request's outcome).
 */
package camera.flow;

import app.media.CameraStateClosed;
import backend.CameraStateUnopened;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class FlowPredicate extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int kind;
    public Object value;

    public FlowPredicate(int arity, Continuation continuation, int kind) {
        super(arity, continuation);
        this.kind = kind;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        FlowPredicate predicate = new FlowPredicate(2, continuation, this.kind);
        predicate.value = value;
        return predicate;
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        return ((FlowPredicate) create(value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        switch (this.kind) {
            case 1:
                return this.value instanceof CameraStateClosed;
            default:
                return !(this.value instanceof CameraStateUnopened);
        }
    }
}

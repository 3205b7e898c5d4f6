// Collector the camera state monitor runs on its state flow (CameraSuspendLambda 4): each state
// goes to the monitor.
package camera.flow;

import backend.CameraStateMonitor;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class StateCollector implements FlowCollector, kotlinx.coroutines.flow.FlowCollector<Object> {
    public final int kind;
    public final CameraStateMonitor monitor;

    public StateCollector(int kind, CameraStateMonitor monitor) {
        this.kind = kind;
        this.monitor = monitor;
    }

    @Override
    public Object emit(Object value, Continuation<? super Unit> completion) {
        this.monitor.onState(value);
        return Unit.INSTANCE;
    }
}

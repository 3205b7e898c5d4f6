// A camera task whose block runs in its own coroutine scope (CameraSuspendLambda 9, FlowBlock 15).
package support;

import kotlin.jvm.functions.Function2;

public final class CameraTask {
    // suspend CoroutineScope.() -> Any?
    public final Function2 block;

    public CameraTask(Function2 block) {
        this.block = block;
    }
}

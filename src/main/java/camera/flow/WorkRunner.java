// A unit of suspending work that CameraSuspendLambda 8 runs to its end.
package camera.flow;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class WorkRunner {
    // suspend () -> Any?
    public final Function1 work;

    public WorkRunner(Function1 work) {
        this.work = work;
    }

    public static Object execute(WorkRunner runner, Continuation continuation) {
        return runner.work.invoke(continuation);
    }
}

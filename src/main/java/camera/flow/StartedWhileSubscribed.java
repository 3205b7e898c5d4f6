/*
 * The WhileSubscribed sharing policy with no stop timeout and no replay expiry: each subscriber
 * count runs SubscriptionLifecycle, the newest count cancelling the previous run.
 */
package camera.flow;

import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.flow.StateFlow;

public final class StartedWhileSubscribed implements SharingStarted {
    @Override
    public kotlinx.coroutines.flow.Flow command(StateFlow subscriptionCount) {
        Function3 lifecycle = (collector, count, continuation) -> new SubscriptionLifecycle(this, null)
                .invoke(FlowCollector.of((kotlinx.coroutines.flow.FlowCollector) collector), count, continuation);
        return FlowKt.transformLatest(subscriptionCount, lifecycle);
    }
}

/*
 * Collector of the camera flows, with emit taking its continuation as a plain argument so that the
 * merged Kotlin bodies can call it from invokeSuspend. Its emit has the JVM shape of kotlinx's
 * FlowCollector.emit, so one class can be both; of and toKotlinx bridge the two directions.
 */
package camera.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface FlowCollector {
    Object emit(Object value, Continuation<? super Unit> completion);

    static FlowCollector of(kotlinx.coroutines.flow.FlowCollector collector) {
        if (collector instanceof FlowCollector) {
            return (FlowCollector) collector;
        }
        return new Bridge(null, collector);
    }

    static kotlinx.coroutines.flow.FlowCollector<Object> toKotlinx(FlowCollector collector) {
        if (collector instanceof kotlinx.coroutines.flow.FlowCollector) {
            return (kotlinx.coroutines.flow.FlowCollector<Object>) collector;
        }
        return new Bridge(collector, null);
    }

    // Hands each value on to whichever of the two collectors it wraps.
    final class Bridge implements FlowCollector, kotlinx.coroutines.flow.FlowCollector<Object> {
        private final FlowCollector camera;
        private final kotlinx.coroutines.flow.FlowCollector kotlinx;

        Bridge(FlowCollector camera, kotlinx.coroutines.flow.FlowCollector kotlinx) {
            this.camera = camera;
            this.kotlinx = kotlinx;
        }

        @Override
        public Object emit(Object value, Continuation<? super Unit> completion) {
            return camera != null ? camera.emit(value, completion) : kotlinx.emit(value, completion);
        }
    }
}

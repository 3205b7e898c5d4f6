package camera.flow;

import static org.junit.Assert.*;

import app.camera.CameraError;
import app.media.CameraStateClosed;
import backend.CameraStateUnopened;
import java.util.*;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.*;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.SharingCommand;
import kotlinx.coroutines.flow.StateFlowKt;
import org.junit.Test;
import testing.Blocking;

// Flow operators (catch, dropWhile, transform, launchIn) and the WhileSubscribed command lambda
public class FlowRunnerTest {
    private static List<Object> collect(kotlinx.coroutines.flow.Flow<?> flow) {
        return Blocking.run((scope, k) -> FlowKt.toList((kotlinx.coroutines.flow.Flow) flow, new ArrayList<>(), (Continuation) k));
    }

    private static Flow of(Object... values) {
        return Flow.of(FlowKt.flowOf(values));
    }

    private static FlowBlock mapping(Function1<Object, Object> function) {
        return new FlowBlock(function, null, 0);
    }

    @Test
    public void catchHandsTheUpstreamErrorToItsHandler() {
        Flow failing = (collector, k) -> {
            collector.emit(1, k);
            throw new IllegalStateException("boom");
        };
        FlowBlock handler = mapping(e -> "caught " + ((Throwable) e).getMessage());
        assertEquals(Arrays.asList(1, "caught boom"), collect(new FlowRunner(failing, handler, 0)));
        assertEquals(Arrays.asList(1, 2), collect(new FlowRunner(of(1, 2), handler, 0)));
    }

    @Test
    public void dropWhileAndTransformPassWhatTheyShould() {
        CameraStateClosed closed = new CameraStateClosed(null);
        CameraStateClosed failed = new CameraStateClosed(new CameraError(CameraError.ERROR_CAMERA_IN_USE));
        Flow states = of(closed, failed, CameraStateUnopened.INSTANCE, closed);
        assertEquals(Arrays.asList(CameraStateUnopened.INSTANCE, closed),
                collect(new FlowRunner(states, new FlowPredicate(2, null, 1), 1)));
        assertEquals(Arrays.asList(10, 20, 30),
                collect(new FlowRunner(of(1, 2, 3), mapping(v -> (Integer) v * 10), 2)));
    }

    @Test
    public void launchInCollectsTheFlowInTheScope() {
        List<Object> seen = new ArrayList<>();
        Flow recorded = new FlowRunner(of("a", "b"), mapping(v -> {
            seen.add(v);
            return v;
        }), 2);
        Blocking.run((scope, k) -> {
            Job job = BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (Function2) new CameraSuspendLambda(recorded, null, 0));
            return job.join(k);
        });
        assertEquals(Arrays.asList("a", "b"), seen);
    }

    @Test
    public void whileSubscribedStartsForSubscribersAndStopsWithout() {
        StartedWhileSubscribed started = new StartedWhileSubscribed();
        assertSame(SharingCommand.START,
                Blocking.run((scope, k) -> FlowKt.first(started.command(StateFlowKt.MutableStateFlow(2)), k)));
        assertSame(SharingCommand.STOP,
                Blocking.run((scope, k) -> FlowKt.first(started.command(StateFlowKt.MutableStateFlow(0)), k)));
    }

    @Test
    public void zeroCountResetsTheReplayCacheOnceTheLongWaitEnds() {
        List<Object> sent = new ArrayList<>();
        Continuation<?>[] lambda = new Continuation<?>[1];
        Object[] finished = new Object[1];
        FlowCollector collector = (value, k) -> {
            sent.add(value);
            lambda[0] = k;
            return Unit.INSTANCE;
        };
        Continuation<Object> completion = new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
                finished[0] = result;
            }
        };
        Object first = new SubscriptionLifecycle(new StartedWhileSubscribed(), null).invoke(collector, 0, completion);
        assertSame(IntrinsicsKt.getCOROUTINE_SUSPENDED(), first);
        assertEquals(Arrays.asList(SharingCommand.STOP), sent);
        // The Long.MAX_VALUE wait ends: the lambda resumes after it.
        ((Continuation<Object>) lambda[0]).resumeWith(Unit.INSTANCE);
        assertEquals(Arrays.asList(SharingCommand.STOP, SharingCommand.STOP_AND_RESET_REPLAY_CACHE), sent);
        assertSame(Unit.INSTANCE, finished[0]);
    }
}

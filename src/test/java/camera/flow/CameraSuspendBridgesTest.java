package camera.flow;

import static org.junit.Assert.*;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.*;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.*;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.*;
import org.junit.Test;
import testing.Blocking;

// CameraSuspendLambda 7-11 as coroutine builders start them (the lambda is the builder's block)
public class CameraSuspendBridgesTest {
    /** A `suspend () -> Any?` block as Kotlin compiles it (callType 10 wraps one): awaits a deferred. */
    static final class AwaitBlock extends SuspendLambda implements Function1<Object, Object> {
        final Deferred<?> value;
        int label;

        AwaitBlock(Deferred<?> value, Continuation<Object> completion) {
            super(1, completion);
            this.value = value;
        }

        @Override
        protected Object invokeSuspend(Object result) {
            ResultKt.throwOnFailure(result);
            return label++ == 0 ? value.await(this) : result;
        }

        @Override
        public Object invoke(Object completion) {
            return new AwaitBlock(value, (Continuation<Object>) completion).invokeSuspend(Unit.INSTANCE);
        }
    }

    /** Starts the lambda undispatched; it must wait on `source`, which then settles with `outcome`. */
    private static Object settleWhileSuspended(CameraSuspendLambda lambda, CompletableDeferred<Object> source, Object outcome) {
        return Blocking.run((scope, k) -> {
            Deferred<?> started = BuildersKt.async(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.UNDISPATCHED, (Function2) lambda);
            assertFalse(started.isCompleted());
            if (outcome instanceof Throwable) {
                source.completeExceptionally((Throwable) outcome);
            } else {
                source.complete(outcome);
            }
            return started.await(k);
        });
    }

    private static List<CameraSuspendLambda> waitingOn(CompletableDeferred<Object> source) {
        return List.of(new CameraSuspendLambda(new WorkRunner(k -> source.await((Continuation) k)), null, 8),
                new CameraSuspendLambda((Function1) new AwaitBlock(source, null), null),
                new CameraSuspendLambda(source, null, 11));
    }

    // CameraSuspendLambda 8-11: the worker ends with Unit once its work does, the wrapper and await pass the value on; an error
    // of the awaited work, of the wrapped block or of the task's block is passed on
    @Test(timeout = 10_000)
    public void valuesAndErrorsArePassedOn() {
        List<Object> results = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            CompletableDeferred<Object> source = CompletableDeferredKt.CompletableDeferred(null);
            CompletableDeferred<Object> failing = CompletableDeferredKt.CompletableDeferred(null);
            results.add(settleWhileSuspended(waitingOn(source).get(i), source, "v"));
            CameraSuspendLambda lambda = waitingOn(failing).get(i);
            assertEquals("lost", assertThrows(IOException.class,
                    () -> settleWhileSuspended(lambda, failing, new IOException("lost"))).getMessage());
        }
        assertEquals(List.of(Unit.INSTANCE, "v", "v"), results);
        Function2 broken = (scope, k) -> {
            throw new IllegalStateException("task");
        };
        assertEquals("task", assertThrows(IllegalStateException.class,
                () -> Blocking.run((Function2) new CameraSuspendLambda(broken, null, 9))).getMessage());
    }

    // CameraSuspendLambda 9: the task's block runs as a coroutineScope body: the lambda ends only after the scope's children
    @Test(timeout = 10_000)
    public void taskEndsAfterItsScopeChildren() {
        List<Object> order = new ArrayList<>();
        Deque<Runnable> queue = new ArrayDeque<>();
        CoroutineContext context = ExecutorsKt.from(queue::add);
        Function2 task = (scope, k) -> BuildersKt.launch((CoroutineScope) scope, EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, (s, k2) -> order.add("child"));
        Continuation<Object> completion = new Continuation<Object>() {
            @Override public CoroutineContext getContext() { return context; }
            @Override public void resumeWith(Object result) { order.add(result); }
        };
        new CameraSuspendLambda(task, null, 9).invoke(CoroutineScopeKt.CoroutineScope(context), completion);
        while (!queue.isEmpty()) {
            queue.poll().run();
        }
        assertEquals(List.of("child", Unit.INSTANCE), order);
    }

    // CameraSuspendLambda 7: the download watchdog parks until it is cancelled, then disconnects its connection once
    @Test(timeout = 10_000)
    public void watchdogDisconnectsWhenCancelled() throws Exception {
        int[] disconnects = {0};
        HttpURLConnection connection = new HttpURLConnection(new URL("http://localhost/")) {
            @Override public void disconnect() { disconnects[0]++; }
            @Override public boolean usingProxy() { return false; }
            @Override public void connect() { }
        };
        Blocking.run((scope, k) -> {
            Job watchdog = BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.UNDISPATCHED,
                    (Function2) new CameraSuspendLambda(connection, null, 7));
            assertTrue(watchdog.isActive());
            assertEquals(0, disconnects[0]);
            return JobKt.cancelAndJoin(watchdog, k);
        });
        assertEquals(1, disconnects[0]);
    }
}

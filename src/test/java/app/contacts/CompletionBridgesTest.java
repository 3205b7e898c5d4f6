/*
 * Exercises the completion handlers that kotlinx calls with a job's cause. Each bridge test
 * completes source once and checks that the value, failure or cancellation reaches mirror (kind
 * 2), the ListenableFuture (kind 3), and ContactLookup's callback and done deferred, with the
 * callback seeing values only. The cleanup test cancels source and checks that kinds 4, 7 and 9
 * each remove just their own observer, job or queued callback. The last test calls kinds 5 and 8
 * directly.
 */
package app.contacts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import app.core.ResolvableEntry;
import app.http.Group;
import app.observers.Holder;
import app.observers.Observer;
import app.scheduling.Scheduler;
import app.tasks.Callback;
import com.google.common.util.concurrent.ListenableFuture;
import java.io.IOException;
import java.util.*;
import java.util.concurrent.*;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.*;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Completion bridges (ContactLookup 2, DispatchLambda 2, 3) and cleanup callbacks (DispatchLambda 4, 7, default),
// each registered with kotlinx's invokeOnCompletion, which calls it with the cause; DispatchLambda 5 and 8
@RunWith(RobolectricTestRunner.class)
public class CompletionBridgesTest {
    /**
     * Each test completes source itself, while mirror and done are completed only by the handlers
     * registered on source.
     */
    private final CompletableDeferred<Object> source = CompletableDeferredKt.CompletableDeferred(null);
    private final CompletableDeferred<Object> mirror = CompletableDeferredKt.CompletableDeferred(null);
    private final CompletableDeferred<Object> done = CompletableDeferredKt.CompletableDeferred(null);
    private final List<Object> handed = new ArrayList<>();
    private ListenableFuture<Object> future;

    @Before
    public void bridge() {
        // The adapter hands kind 3 the future's completer, so the future settles only when source
        // completes.
        future = CallbackToFutureAdapter.getFuture(completer -> source.invokeOnCompletion(new DispatchLambda(3, completer, source)));
        source.invokeOnCompletion(new DispatchLambda(2, source, mirror));
        // The callback records the value together with whether done had already completed at the
        // moment it ran.
        Function1<Object, Object> callback = value -> handed.add(List.of(value, done.isCompleted()));
        source.invokeOnCompletion(new ContactLookup(source, done, callback, 2));
    }

    // The value reaches the deferred, the future and the callback; the callback runs before `done` completes
    @Test
    public void valueIsPassedOn() throws Exception {
        source.complete("v");
        assertEquals("v", mirror.getCompleted());
        assertEquals("v", future.get());
        // The false shows that the callback ran before done completed, and done then completes
        // with Unit rather than with the value.
        assertEquals(List.of(List.of("v", false)), handed);
        assertSame(Unit.INSTANCE, done.getCompleted());
    }

    // An error fails all three and skips the callback
    @Test
    public void errorIsPassedOn() {
        IOException boom = new IOException("boom");
        source.completeExceptionally(boom);
        // The same IOException instance reaches mirror and done, and it reaches the future wrapped
        // in ExecutionException.
        assertSame(boom, mirror.getCompletionExceptionOrNull());
        assertSame(boom, done.getCompletionExceptionOrNull());
        assertSame(boom, assertThrows(ExecutionException.class, future::get).getCause());
        assertFalse(future.isCancelled());
        assertEquals(List.of(), handed);
    }

    // A cancellation stays a cancellation (the future is cancelled, not failed)
    @Test
    public void cancellationIsPassedOn() {
        CancellationException stop = new CancellationException("stop");
        source.cancel(stop);
        assertTrue(future.isCancelled());
        assertSame(stop, mirror.getCompletionExceptionOrNull());
        assertTrue(done.isCancelled());
        assertEquals(List.of(), handed);
    }

    // Cleanup callbacks, run when their job ends, remove exactly their item
    @Test
    public void cleanupCallbacksRemoveExactlyTheirItem() {
        Holder holder = new Holder();
        Observer gone = value -> { }, kept = value -> { };
        holder.observers.addAll(List.of(gone, kept));
        Group group = new Group();
        group.activeJobs.addAll(List.of(source, mirror));
        List<String> ran = new ArrayList<>();
        Scheduler scheduler = new Scheduler(new Handler(Looper.getMainLooper()));
        Callback dropped = () -> ran.add("dropped"), stays = () -> ran.add("stays");
        // Both callbacks are queued on the main looper before the cancel. Kind 9 removes dropped
        // from the queue, so idle() afterwards runs only stays.
        scheduler.handler.post(dropped);
        scheduler.handler.post(stays);
        source.invokeOnCompletion(new DispatchLambda(4, holder, gone));
        source.invokeOnCompletion(new DispatchLambda(7, group, source));
        source.invokeOnCompletion(new DispatchLambda(9, scheduler, dropped));
        // cancel(null) ends source as cancelled, which runs the three cleanup handlers registered
        // just above.
        source.cancel(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(kept), new ArrayList<>(holder.observers));
        assertEquals(Set.of(mirror), group.activeJobs);
        assertEquals(List.of("stays"), ran);
    }

    // Kind 5 resolves an entry from its stored pair and refuses an entry never stored; kind 8 numbers a file name
    @Test
    public void entryResolutionAndNumberedName() {
        ResolvableEntry entry = (scope, first, second) -> first + "/" + second + "@" + (scope == GlobalScope.INSTANCE);
        HashMap<Object, Object> values = new HashMap<>(Map.of(entry, new Pair<>("a", 1)));
        // The stored pair ("a", 1) with GlobalScope as the scope gives "a/1@true".
        assertEquals("a/1@true", new DispatchLambda(5, values, GlobalScope.INSTANCE).invoke(entry));
        ResolvableEntry unknown = (scope, first, second) -> "never";
        // An entry with no stored pair fails with IllegalStateException carrying Kotlin's
        // null-check message.
        assertEquals("Required value was null.", assertThrows(IllegalStateException.class,
                () -> new DispatchLambda(5, values, GlobalScope.INSTANCE).invoke(unknown)).getMessage());
        // Kind 8 puts the number in parentheses before the extension. ".jpg" gives "photo
        // (2).jpg", "jpg" gains the missing dot, and a bare "." adds nothing after the number.
        assertEquals(List.of("photo (2).jpg", "photo (3).jpg", "photo (4)"), List.of(new DispatchLambda(8, "photo", ".jpg").invoke(2),
                new DispatchLambda(8, "photo", "jpg").invoke(3), new DispatchLambda(8, "photo", ".").invoke(4)));
    }
}

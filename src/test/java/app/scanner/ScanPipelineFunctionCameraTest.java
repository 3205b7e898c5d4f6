/*
 * Tests PruningProcessingQueue, which hands its whole pending batch to a pruning callback and then
 * processes the remaining elements one by one in its scope. ScanPipelineFunction with switch 2
 * prunes lists of request items against a PipelineState, moving, folding or dropping entries and
 * completing or cancelling their deferreds. With switch 6 it feeds Data and Close messages to a
 * Channel and releases each Data message's parts.
 */
package app.scanner;

import static org.junit.Assert.*;

import app.media.*;
import app.platform.PruningProcessingQueue;
import java.util.*;
import java.util.concurrent.*;
import kotlin.Unit;
import kotlinx.coroutines.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testing.Blocking;
import androidx.camera.camera2.pipe.internal.Channel;
import androidx.camera.camera2.pipe.internal.Close;
import app.camera.Data;

// Capture-request queue pruning (ScanPipelineFunction 2, 6; SuspendWorker 13; CameraSuspendLambda 13)
@RunWith(RobolectricTestRunner.class)
public class ScanPipelineFunctionCameraTest {
    /**
     * Only the receiver and the switch id vary; the other constructor arguments are fixed for
     * every call.
     */
    private static ScanPipelineFunction function(Object receiver, int switchId) {
        return new ScanPipelineFunction(1, receiver, Object.class, "f", "f(Ljava/lang/Object;)V", 0, 0, switchId);
    }

    @Test
    public void queueDrainsOncePrunesThenProcessesInOrder() throws Exception {
        ExecutorService thread = Executors.newSingleThreadExecutor();
        CountDownLatch hold = new CountDownLatch(1);
        // The single worker thread is held on a latch, so a, b and c all wait in the queue and the
        // first drain sees all three together.
        thread.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(ExecutorsKt.from(thread));
        List<Object> pruned = new ArrayList<>();
        List<Object> processed = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(3);
        // The pruner keeps a copy of each batch it sees and removes b; the processor records order
        // and counts down once per processed element.
        PruningProcessingQueue queue = new PruningProcessingQueue(scope, pending -> {
            pruned.add(new ArrayList<>(pending));
            pending.remove("b");
            return Unit.INSTANCE;
        }, element -> {
            processed.add(element);
            done.countDown();
            return Unit.INSTANCE;
        });
        assertTrue(queue.tryEmit("a") && queue.tryEmit("b") && queue.tryEmit("c"));
        hold.countDown();
        // Waiting for a and c before emitting d puts d in a separate batch, giving a second prune
        // call that sees only d.
        Blocking.until(() -> processed.size() == 2);
        queue.tryEmit("d");
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Two prune calls with batches [a, b, c] and [d], and b, removed by the pruner, is never
        // processed.
        assertEquals(Arrays.asList(Arrays.asList("a", "b", "c"), Arrays.asList("d")), pruned);
        assertEquals(Arrays.asList("a", "c", "d"), processed);
        queue.close();
        thread.shutdown();
    }

    @Test
    public void pruningMovesStartsFirstFoldsIntoTheLastEndAndDropsSuperseded() {
        LeafItem firstA = new LeafItem("a");
        StartMarker start = new StartMarker();
        EndMarker end = new EndMarker();
        LeafItem secondA = new LeafItem("a");
        GroupItem group = new GroupItem(new GroupRequest("g"), Arrays.asList(new NamedKey("b")));
        LeafItem b = new LeafItem("b");
        LeafItem thirdA = new LeafItem("a");
        List<Object> items = new ArrayList<>(Arrays.asList(firstA, start, end, secondA, group, b, thirdA));
        // Of seven items only end, b and the last a remain. The group is dropped with its request
        // result completed, and the two earlier a leaves and the start marker are removed.
        function(new PipelineState(), 2).invoke(items);
        assertEquals(Arrays.asList(end, b, thirdA), items);
        assertTrue(group.request.result.isCompleted());
        // The first a stays open until the end marker's deferred completes, then completes with
        // it.
        assertFalse(firstA.deferred.isCompleted());
        end.deferred.complete(Unit.INSTANCE);
        assertTrue(firstA.deferred.isCompleted());
        // The second a is tied to the last a, so the last one failing cancels it.
        thirdA.deferred.completeExceptionally(new IllegalStateException("failed"));
        assertTrue(secondA.deferred.isCancelled());
    }

    // A later group prunes an earlier one only when their keys meet
    @Test
    public void groupsWithNoCommonKeyBothStay() {
        GroupItem first = new GroupItem(new GroupRequest("g1"), Arrays.asList(new NamedKey("x")));
        GroupItem second = new GroupItem(new GroupRequest("g2"), Arrays.asList(new NamedKey("y")));
        GroupItem third = new GroupItem(new GroupRequest("g3"), Arrays.asList(new NamedKey("y")));
        List<Object> items = new ArrayList<>(Arrays.asList(first, second, third));
        function(new PipelineState(), 2).invoke(items);
        // g3 shares key y with g2, so g2 is removed and its result completed; g1's key x meets
        // neither, so g1 stays with its result still open.
        assertEquals(Arrays.asList(first, third), items);
        assertFalse(first.request.result.isCompleted());
        assertTrue(second.request.result.isCompleted());
    }

    @Test
    public void dataMessagesReleaseBothPartsEvenAfterClose() {
        List<String> released = new ArrayList<>();
        // The unconfined dispatcher runs channel work on the calling thread, so releases are
        // visible as soon as invoke returns.
        Channel channel = new Channel(CoroutineScopeKt.CoroutineScope(Dispatchers.getUnconfined()));
        function(channel, 6).invoke(Arrays.asList(new Data(() -> released.add("1"), () -> released.add("2")),
                new Close(), new Data(() -> released.add("3"), null)));
        // The Data message sent after Close still has both parts released, and a null second part
        // is skipped without error, giving 1, 2, 3 in order.
        assertEquals(Arrays.asList("1", "2", "3"), released);
        assertTrue(channel.closed);
    }
}

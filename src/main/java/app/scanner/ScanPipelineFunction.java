/*
 * Dispatches a single Function1 entry point to one of several unrelated operations chosen by
 * switchId. Each case casts the argument and the bound receiver to the types that case
 * expects. The cases build an ML Kit barcode client, register a scan callback, reorder and prune a
 * pipeline item list in place, test membership in a map or set, and route channel messages. The
 * list case runs three passes in fixed order: start markers move to the front, items before the
 * last end marker are folded into it, then superseded items are dropped. Cases with only side
 * effects return Unit.INSTANCE.
 */
package app.scanner;

import camera.flow.CameraSuspendLambda;
import camera.flow.CompletionForwarder;

import android.util.Log;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import app.media.EndMarker;
import app.media.GroupItem;
import app.media.LeafItem;
import app.media.PipelineItem;
import app.media.PipelineState;
import app.media.StartMarker;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import app.media.NamedKey;

import io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener;

import androidx.camera.camera2.pipe.internal.Channel;
import androidx.camera.camera2.pipe.internal.Close;
import app.camera.Data;
import androidx.camera.camera2.pipe.internal.Message;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CoroutineStart;

/**
 * Behaviour is fixed at construction through switchId; ImageWriteCoroutine builds instances with a
 * HashMap receiver and ids 3 or 4 to serve as a name-taken test.
 */
public final class ScanPipelineFunction extends FunctionReferenceImpl implements Function1 {
    /**
     * Selects the branch in invoke; any value other than 0 to 6 falls through to the default case,
     * which handles a Throwable.
     */
    public final int switchId;

    public ScanPipelineFunction(int arity, Object receiver, Class owner, String name, String signature, int flags, int extraFlags, int switchId) {
        super(arity, receiver, owner, name, signature, flags);
        this.switchId = switchId;
    }

    @Override
    public final Object invoke(Object argument) {
        switch (this.switchId) {
            case 0:
                BarcodeScannerOptions barcodeScannerOptions = (BarcodeScannerOptions) argument;
                ((ScannerHolder) this.receiver).getClass();
                // A null options object yields the default client; otherwise the client is
                // configured from the given options.
                BarcodeScanner client = barcodeScannerOptions == null ? BarcodeScanning.getClient() : BarcodeScanning.getClient(barcodeScannerOptions);
                client.getClass();
                return client;
            case 1:
                RequestPermissionsResultListener scanCallback = (RequestPermissionsResultListener) argument;
                scanCallback.getClass();
                ((ActivityPluginBinding) this.receiver).addRequestPermissionsResultListener(scanCallback);
                return Unit.INSTANCE;
            case 2:
                List list = (List) argument;
                list.getClass();
                ((PipelineState) this.receiver).getClass();
                // Move all start markers to the front, keeping their order.
                ArrayList markers = new ArrayList();
                for (Object element : list) {
                    if (element instanceof StartMarker) {
                        markers.add(element);
                    }
                }
                // removeAll takes every collected marker out before reinsertion, so no start
                // marker appears twice.
                list.removeAll(markers);
                List startMarkers;
                // Each marker is inserted at index 0, which reverses iteration order, so a list of
                // two or more is reversed first: [A, B] becomes [B, A], and inserting B then A
                // leaves A, B at the front.
                if (markers.size() <= 1) {
                    startMarkers = CollectionsKt.toList(markers);
                } else {
                    startMarkers = CollectionsKt.toMutableList(markers);
                    Collections.reverse(startMarkers);
                }
                Iterator startIterator = startMarkers.iterator();
                while (startIterator.hasNext()) {
                    list.add(0, (PipelineItem) startIterator.next());
                }
                // Everything before the last end marker is handed over to that marker.
                ListIterator listIterator = list.listIterator(list.size());
                // Stays -1 when the list holds no end marker.
                int lastEndIndex = -1;
                while (listIterator.hasPrevious()) {
                    if (listIterator.previous() instanceof EndMarker) {
                        // After previous(), nextIndex() is the position of the element just
                        // returned, which is the index of the last end marker.
                        lastEndIndex = listIterator.nextIndex();
                        break;
                    }
                }
                // An end marker at index 0 has nothing before it, and -1 means none was found;
                // both cases skip the hand-over.
                if (lastEndIndex > 0) {
                    Object lastEnd = list.get(lastEndIndex);
                    lastEnd.getClass();
                    EndMarker endMarker = (EndMarker) lastEnd;
                    // Removing index 0 each time shifts the list left, so after lastEndIndex
                    // removals the end marker sits at index 0. For example, with [S, L, E1, E2],
                    // S, L and E1 are removed, and the payloads of L and E1 go to E2. S is dropped
                    // with nothing passed on.
                    for (int i = 0; i < lastEndIndex; i++) {
                        PipelineItem pipelineItem = (PipelineItem) list.remove(0);
                        CompletableDeferred payload = null;
                        if (pipelineItem instanceof LeafItem) {
                            payload = ((LeafItem) pipelineItem).deferred;
                        } else if (pipelineItem instanceof EndMarker) {
                            payload = ((EndMarker) pipelineItem).deferred;
                        }
                        // Only leaf items and end markers carry a payload, and a null payload is
                        // skipped.
                        if (payload != null) {
                            endMarker.deferred.invokeOnCompletion(new CompletionForwarder(9, payload));
                        }
                        // Group items removed here are finished with null rather than forwarded to
                        // the end marker.
                        if (pipelineItem instanceof GroupItem) {
                            ((GroupItem) pipelineItem).request.finish(null);
                        }
                    }
                }
                // Drop items that are superseded by a later item.
                LinkedHashSet prunedPositions = new LinkedHashSet();
                // Tracks the position of current; positions enter prunedPositions in ascending
                // order because index only grows.
                int index = 0;
                for (Object element : list) {
                    int nextIndex = index + 1;
                    PipelineItem current = (PipelineItem) element;
                    Integer prunedBy = null;
                    if (current instanceof GroupItem) {
                        GroupItem groupItem = (GroupItem) current;
                        String id = groupItem.request.id;
                        List extraKeys = groupItem.extraKeys;
                        // A group's key set is its request id plus its extra keys, as NamedKey
                        // values.
                        Set keys = CollectionsKt.toSet(CollectionsKt.plus(CollectionsKt.listOf(new NamedKey(id)), extraKeys));
                        int size = list.size();
                        for (int later = nextIndex; later < size; later++) {
                            PipelineItem candidate = (PipelineItem) list.get(later);
                            boolean conflicts = false;
                            // A later leaf conflicts when its key is one of the group's keys.
                            if (candidate instanceof LeafItem) {
                                String candidateKey = ((LeafItem) candidate).key;
                                conflicts = keys.contains(new NamedKey(candidateKey));
                            } else if (candidate instanceof GroupItem) {
                                GroupItem otherGroup = (GroupItem) candidate;
                                String otherId = otherGroup.request.id;
                                List otherExtraKeys = otherGroup.extraKeys;
                                Set otherKeys = CollectionsKt.toSet(CollectionsKt.plus(CollectionsKt.listOf(new NamedKey(otherId)), otherExtraKeys));
                                // Against a later group, a conflict occurs when areEqual holds for
                                // the two ids or when the key sets share a key. A later group with
                                // no key in common leaves the current group in place.
                                if (Intrinsics.areEqual(id, otherId) || !CollectionsKt.intersect(keys, otherKeys).isEmpty()) {
                                    conflicts = true;
                                }
                            }
                            if (conflicts) {
                                prunedBy = Integer.valueOf(later);
                                break;
                            }
                        }
                    } else if (current instanceof LeafItem) {
                        int size = list.size();
                        // A leaf is superseded only by a later leaf whose key passes areEqual
                        // against its own key; groups and markers never prune a leaf.
                        for (int later = nextIndex; later < size; later++) {
                            PipelineItem candidate = (PipelineItem) list.get(later);
                            if (candidate instanceof LeafItem ? Intrinsics.areEqual(((LeafItem) candidate).key, ((LeafItem) current).key) : false) {
                                prunedBy = Integer.valueOf(later);
                                break;
                            }
                        }
                    }
                    // Nothing is removed until after this loop, so an item that is itself pruned
                    // can still prune an earlier one.
                    if (prunedBy != null) {
                        Object pruner = list.get(prunedBy.intValue());
                        Log.d("CXCP", current + " is pruned by " + pruner);
                        prunedPositions.add(Integer.valueOf(index));
                        // Only a leaf pruned by a leaf is passed to the pruner's deferred; a group
                        // pruned by anything is finished after removal instead.
                        if ((current instanceof LeafItem) && (pruner instanceof LeafItem)) {
                            ((LeafItem) pruner).deferred.invokeOnCompletion(new CompletionForwarder(10, (LeafItem) current));
                        }
                    }
                    index = nextIndex;
                }
                List sortedPositions = CollectionsKt.sorted(prunedPositions);
                ArrayList removedItems = new ArrayList();
                Iterator positionIterator = sortedPositions.iterator();
                while (positionIterator.hasNext()) {
                    // Subtracting the number already removed offsets the left shift from earlier
                    // removals, which relies on ascending positions. Pruning 1 and 3 removes index
                    // 1, then index 3 - 1 = 2.
                    removedItems.add(list.remove(((Number) positionIterator.next()).intValue() - removedItems.size()));
                }
                Iterator removedIterator = removedItems.iterator();
                while (removedIterator.hasNext()) {
                    PipelineItem removed = (PipelineItem) removedIterator.next();
                    if (removed instanceof GroupItem) {
                        ((GroupItem) removed).request.finish(null);
                    }
                }
                return Unit.INSTANCE;
            case 3:
                String key = (String) argument;
                key.getClass();
                // Cases 3 and 4 run the same containsKey test on the map receiver.
                return Boolean.valueOf(((Map) this.receiver).containsKey(key));
            case 4:
                String mapKey = (String) argument;
                mapKey.getClass();
                return Boolean.valueOf(((Map) this.receiver).containsKey(mapKey));
            case 5:
                String name = (String) argument;
                name.getClass();
                // Membership test on a set receiver, returned boxed.
                return Boolean.valueOf(((Set) this.receiver).contains(name));
            case 6:
                List messages = (List) argument;
                messages.getClass();
                Channel channel = (Channel) this.receiver;
                channel.getClass();
                Iterator messageIterator = messages.iterator();
                while (messageIterator.hasNext()) {
                    Message message = (Message) messageIterator.next();
                    // A Close closes the channel at once, but Data messages later in the same list
                    // are still processed.
                    if (message instanceof Close) {
                        channel.close(null);
                    } else if (message instanceof Data) {
                        // Each Data message starts a CameraSuspendLambda on the channel's scope
                        // with UNDISPATCHED start, so it begins running on the calling thread
                        // before the loop moves to the next message.
                        BuildersKt.launch(channel.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.UNDISPATCHED, (Function2) new CameraSuspendLambda((Data) message, null, 13));
                    }
                }
                return Unit.INSTANCE;
            default:
                // The default case fails the deferred this.receiver with the Throwable and returns Unit.
                Throwable error = (Throwable) argument;
                ((CompletableDeferred) this.receiver).completeExceptionally(error);
                return Unit.INSTANCE;
        }
    }
}

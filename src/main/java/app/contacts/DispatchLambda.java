/*
 * Holds nine small callback bodies behind one Function1 type: the constructor stores a kind and
 * two captured values, and invoke switches on kind to cast those values and its single argument to
 * what that body needs. The bodies cover a read-only lookup in the contacts provider, share
 * failure reporting, forwarding a finished job's outcome to a CompletableDeferred or a Completer,
 * removing an observer, job or callback from its owner, resolving a photo entry, releasing
 * registry waiters and building a numbered file name. No kind shares state with another; each
 * instance only touches its own captured objects, and kinds without a value of their own return
 * Unit.
 */
package app.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Job;
import io.flutter.plugin.common.MethodChannel;
import kotlin.collections.EmptyList;
import kotlin.collections.CollectionsKt;
import app.core.ResolvableEntry;
import app.core.Preconditions;
import app.database.CursorUtils;
import app.files.ShareSession;
import util.EncoderConfig;
import kotlin.jvm.functions.Function1;
import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;
import app.http.Group;
import app.http.Registry;
import app.observers.Holder;
import app.observers.Observer;
import kotlin.io.CloseableKt;
import app.runtime.Result;
import kotlin.Unit;
import app.scheduling.Scheduler;
import kotlinx.coroutines.CoroutineScope;
import app.share.ShareHandler;
import app.tasks.Callback;
import kotlin.Pair;
import kotlin.text.StringsKt;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;

// One-argument lambdas; kind selects which body runs on the two captured values.
public final class DispatchLambda implements Function1 {
    /**
     * Chooses the body in invoke; 0 to 8 select a case, and any other value falls to the default,
     * which treats first as a Scheduler and second as a Callback.
     */
    public final int kind;
    /**
     * The captured values must have the runtime types the chosen kind casts them to, or invoke
     * throws ClassCastException.
     */
    public final Object first;
    public final Object second;

    public DispatchLambda(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * The argument's type depends on kind: a list of ids for 0, a Result for 1, a Throwable or
     * null for 2, 3 and 6, a ResolvableEntry for 5 and an Integer for 8; the other kinds ignore it.
     */
    @Override
    public final Object invoke(Object argument) {
        switch (kind) {
            case 0: {
                // collects which of the given data ids are read-only
                ContentResolver resolver = (ContentResolver) first;
                // Receives the ids found to be read-only; it is only added to, never cleared, so
                // repeated calls accumulate into it.
                Set readOnlyIds = (LinkedHashSet) second;
                Collection ids = (List) argument;
                // Stays the empty list when query returns null, so a missing cursor adds nothing
                // to readOnlyIds.
                Object result = EmptyList.INSTANCE;
                try {
                    // The ids are also passed as selection arguments, so the IN list built by
                    // joinToString must hold one placeholder per id; the is_read_only = 1 clause
                    // keeps only rows the provider marks read-only.
                    Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, new String[]{"_id"},
                            "_id IN (" + CollectionsKt.joinToString(ids, ",", "", "", -1, "...", new SelectionArgFormatter(1))
                                    + ") AND is_read_only = 1", (String[]) ids.toArray(new String[0]),
                            null);
                    if (cursor != null) {
                        List list;
                        try {
                            Iterable iterable;
                            // An empty cursor yields an empty list and still reaches the close
                            // below.
                            if (!cursor.moveToFirst()) {
                                iterable = EmptyList.INSTANCE;
                            } else {
                                List builder = CollectionsKt.createListBuilder();
                                do {
                                    builder.add(CursorUtils.getString(cursor, "_id"));
                                } while (cursor.moveToNext());
                                iterable = CollectionsKt.build(builder);
                            }
                            list = CollectionsKt.toList(iterable);
                        } catch (Throwable t) {
                            // A read error hands the cursor and the error to closeFinally and
                            // rethrows, and the outer catch turns it into a Failure.
                            CloseableKt.closeFinally(cursor, t);
                            throw t;
                        }
                        cursor.close();
                        result = list;
                    }
                } catch (Throwable t) {
                    // Every failure, including one from query itself, is caught here, so this kind
                    // never throws and readOnlyIds is left as it was.
                    result = new kotlin.Result.Failure(t);
                }
                if (!(result instanceof kotlin.Result.Failure)) {
                    readOnlyIds.addAll((List) result);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                ShareHandler handler = (ShareHandler) first;
                MethodChannel.Result reply = (MethodChannel.Result) second;
                // exceptionOrNull gives the failure's throwable, or null when the share succeeded,
                // in which case nothing happens.
                Throwable error = Result.exceptionOrNull(((Result) argument).value);
                if (error != null) {
                    ShareSession session = handler.session;
                    // Marks the session finished and clears its pending result before sending the
                    // error, with its message, on reply.
                    session.finished.set(true);
                    session.pendingResult = null;
                    reply.error("Share failed", error.getMessage(), error);
                }
                return Unit.INSTANCE;
            }
            case 2: {
                Deferred source = (Deferred) first;
                CompletableDeferred target = (CompletableDeferred) second;
                // Mirrors the source's outcome onto target: a null throwable means normal
                // completion and copies source.getCompleted(), a CancellationException cancels
                // target, and any other error completes it exceptionally.
                Throwable error = (Throwable) argument;
                if (error != null) {
                    if (error instanceof CancellationException) {
                        target.cancel((CancellationException) error);
                    } else {
                        target.completeExceptionally(error);
                    }
                } else {
                    target.complete(source.getCompleted());
                }
                return Unit.INSTANCE;
            }
            case 3: {
                Completer completer = (Completer) first;
                Deferred job = (Deferred) second;
                // Same mapping as kind 2, but onto a Completer, reading the value from the job
                // with getCompleted once the error is null.
                Throwable error = (Throwable) argument;
                if (error != null) {
                    if (error instanceof CancellationException) {
                        completer.setCancelled();
                    } else {
                        completer.setException(error);
                    }
                } else {
                    completer.set(job.getCompleted());
                }
                return Unit.INSTANCE;
            }
            case 4: {
                Holder holder = (Holder) first;
                Observer observer = (Observer) second;
                // Detaches the observer; Unit comes from the shared return at the end.
                holder.observers.remove(observer);
                break;
            }
            case 5: {
                HashMap values = (HashMap) first;
                CoroutineScope scope = (CoroutineScope) second;
                ResolvableEntry entry = (ResolvableEntry) argument;
                Object result = null;
                // values is keyed by entry; a missing entry goes to
                // Preconditions.throwIllegalState instead of resolving, so every entry passed in
                // must have been put in values first.
                Object value = values.get(entry);
                if (value != null) {
                    Pair pair = (Pair) value;
                    // The pair's two parts go to resolve along with the captured scope.
                    result = entry.resolve(scope, pair.getFirst(), pair.getSecond());
                } else {
                    Preconditions.throwIllegalState("Required value was null.");
                }
                return result;
            }
            case 6: {
                List waiters = (List) first;
                Registry registry = (Registry) second;
                Throwable error = (Throwable) argument;
                // Every waiter in the list gets the same outcome: the error, or Unit on success.
                if (error != null) {
                    Iterator iterator = waiters.iterator();
                    while (iterator.hasNext()) {
                        ((CompletableDeferred) iterator.next()).completeExceptionally(error);
                    }
                } else {
                    Iterator iterator = waiters.iterator();
                    while (iterator.hasNext()) {
                        ((CompletableDeferred) iterator.next()).complete(Unit.INSTANCE);
                    }
                }
                // The waiters leave the registry only under its lock, and only after all of them
                // were completed.
                synchronized (registry.lock) {
                    registry.waiters.removeAll(waiters);
                }
                break;
            }
            case 7: {
                Group group = (Group) first;
                Job job = (Job) second;
                // Removes the job from the group's active jobs while holding the group's lock.
                synchronized (group.lock) {
                    group.activeJobs.remove(job);
                }
                break;
            }
            case 8: {
                // builds "name (n)" and appends the extension without its leading dot
                String name = (String) first;
                String extension = (String) second;
                // Example: name "photo", extension ".jpg" and 2 give the label "photo (2)" and the
                // trimmed extension "jpg", so the result is "photo (2).jpg"; an extension of "" or
                // "." trims to nothing and the result is just "photo (2)".
                String label = name + " (" + ((Integer) argument).intValue() + ")";
                String trimmed = StringsKt.trim(StringsKt.startsWith(extension, ".", false)
                        ? extension.substring(1) : extension).toString();
                return trimmed.length() > 0 ? EncoderConfig.concat(label, ".", trimmed) : label;
            }
            default: {
                Scheduler scheduler = (Scheduler) first;
                Callback callback = (Callback) second;
                // Removes the callback from the scheduler's handler.
                scheduler.handler.removeCallbacks(callback);
                break;
            }
        }
        // Shared return for kinds 4, 6, 7 and the default.
        return Unit.INSTANCE;
    }
}

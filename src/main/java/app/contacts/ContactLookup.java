/*
 * Runs several unrelated callbacks through one Function1: kind picks the branch, and the three
 * Object slots hold whatever that branch casts them to. Kinds 0 and 1 query the raw-contacts table
 * for one account and a batch of contact ids, then add contact ids or raw contact ids to a
 * collection the caller owns. Kind 2 passes a finished deferred value or its error on to a
 * completion. Kind 3 relaunches a request after one coded error, and any other kind binds a
 * preview to screen info. Every branch except the last returns the shared Unit.
 */
package app.contacts;

import accounts.AccountRecord;
import kotlin.Unit;
import androidx.camera.core.ImageCaptureException;
import capture.Target;
import kotlin.collections.EmptyList;
import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import app.database.CursorUtils;
import display.ScreenInfo;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import preview.PreviewBinder;
import app.http.StillCaptureRequest;
import app.http.StillCaptureRequestControl;
import app.http.SurfaceSetupTask;
import app.http.UseCaseCamera;
import util.EncoderConfig;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;

/**
 * Several small callbacks merged into one class; {@link #kind} selects which one runs.
 */
public final class ContactLookup implements Function1 {
    /**
     * Selects the branch in invoke; 0 to 3 have their own cases and every other value falls to the
     * preview binding.
     */
    public final int kind;
    /**
     * The meaning of these slots depends on kind, and each branch casts them, so a slot holding
     * the wrong type for its kind fails with ClassCastException when invoke runs.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Builds the kind-3 callback, with the session stored in first, the camera the request was
     * submitted to in second and the request in third; the deferred value itself is not needed.
     */
    public ContactLookup(StillCaptureRequestControl session, Deferred deferred, UseCaseCamera listener, StillCaptureRequest request) {
        this.kind = 3;
        this.first = session;
        this.second = listener;
        this.third = request;
    }

    @Override
    public final Object invoke(Object argument) {
        // Shared empty list, used as the fallback whenever a query yields nothing.
        List empty = EmptyList.INSTANCE;
        Unit unit = Unit.INSTANCE;
        switch (kind) {
            case 0: {
                // Collects the contact ids of the account's raw contacts among the given ids
                AccountRecord account = (AccountRecord) first;
                ContentResolver resolver = (ContentResolver) second;
                Set contactIds = (LinkedHashSet) third;
                List ids = (List) argument;
                // The ids are joined into the IN clause and are also appended to the arguments
                // after account type and name, so the argument order follows the order of the
                // clause.
                ArrayList selection = CollectionsKt.arrayListOf(new String[]{
                        "account_type = ?",
                        "account_name = ?",
                        EncoderConfig.concat("contact_id IN (",
                                CollectionsKt.joinToString(ids, ",", "", "", -1, "...", new SelectionArgFormatter(2)), ")")});
                ArrayList selectionArgs = CollectionsKt.arrayListOf(new String[]{account.type, account.name});
                selectionArgs.addAll(ids);
                List found = null;
                // The query reads only contact_id; try-with-resources closes the cursor even when
                // reading a row throws.
                try (Cursor cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{"contact_id"},
                        CollectionsKt.joinToString(selection, " AND ", "", "", -1, "...", null),
                        (String[]) selectionArgs.toArray(new String[0]), null)) {
                    // A null cursor leaves found null, so nothing but the empty list is added to
                    // contactIds below.
                    if (cursor != null) {
                        List values;
                        // A false moveToFirst means no rows matched; otherwise the do-while reads
                        // the first row before it advances.
                        if (!cursor.moveToFirst()) {
                            values = empty;
                        } else {
                            List collected = CollectionsKt.createListBuilder();
                            do {
                                collected.add(CursorUtils.getString(cursor, "contact_id"));
                            } while (cursor.moveToNext());
                            values = CollectionsKt.build(collected);
                        }
                        // Nulls are dropped and duplicates collapsed, because several raw contacts
                        // can share one contact id; e.g. read values "5", null, "5", "7" yield "5"
                        // and "7".
                        found = CollectionsKt.toList(CollectionsKt.toSet(CollectionsKt.filterNotNull(values)));
                    }
                }
                // Adds into the caller's LinkedHashSet, so an id already collected from an earlier
                // batch is not repeated.
                contactIds.addAll(found != null ? found : empty);
                return unit;
            }
            case 1: {
                // Collects the raw contact ids of the account among the given contact ids
                AccountRecord account = (AccountRecord) first;
                ContentResolver resolver = (ContentResolver) second;
                ArrayList rawIds = (ArrayList) third;
                List ids = (List) argument;
                ArrayList selection = CollectionsKt.arrayListOf(new String[]{
                        "account_type = ?",
                        "account_name = ?",
                        EncoderConfig.concat("contact_id IN (",
                                CollectionsKt.joinToString(ids, ",", "", "", -1, "...", new SelectionArgFormatter(0)), ")")});
                ArrayList selectionArgs = CollectionsKt.arrayListOf(new String[]{account.type, account.name});
                selectionArgs.addAll(ids);
                List found = null;
                // Uses the same selection as kind 0 but reads _id, the raw contact row's own id,
                // as a long.
                try (Cursor cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{"_id"},
                        CollectionsKt.joinToString(selection, " AND ", "", "", -1, "...", null),
                        (String[]) selectionArgs.toArray(new String[0]), null)) {
                    if (cursor != null) {
                        List values;
                        if (!cursor.moveToFirst()) {
                            values = empty;
                        } else {
                            List collected = CollectionsKt.createListBuilder();
                            do {
                                collected.add(CursorUtils.readLong(cursor, "_id"));
                            } while (cursor.moveToNext());
                            values = CollectionsKt.build(collected);
                        }
                        // Only nulls are removed here; _id is unique per raw contact row, so no
                        // dedupe step is needed, and rawIds keeps the query order of each batch.
                        found = CollectionsKt.filterNotNull(values);
                    }
                }
                rawIds.addAll(found != null ? found : empty);
                return unit;
            }
            case 2: {
                Deferred deferred = (Deferred) first;
                CompletableDeferred completion = (CompletableDeferred) second;
                Function1 callback = (Function1) third;
                // argument is the completion error, or null on success.
                Throwable error = (Throwable) argument;
                if (error != null) {
                    // A cancellation is passed on as a cancellation rather than as a failure, so
                    // the completion ends up cancelled, not failed.
                    if (error instanceof CancellationException) {
                        completion.cancel((CancellationException) error);
                    } else {
                        completion.completeExceptionally(error);
                    }
                } else {
                    // The callback receives the deferred's value before the completion is
                    // completed, so anything waiting on the completion runs only after the
                    // callback has run.
                    callback.invoke(deferred.getCompleted());
                    completion.complete(unit);
                }
                return unit;
            }
            case 3: {
                StillCaptureRequestControl session = (StillCaptureRequestControl) first;
                UseCaseCamera camera = (UseCaseCamera) second;
                StillCaptureRequest request = (StillCaptureRequest) third;
                Throwable error = (Throwable) argument;
                // Only an ImageCaptureException with code 3 (ERROR_CAMERA_CLOSED) leads to the
                // relaunch; a success or any other error leaves this branch with nothing relaunched.
                if (!(error instanceof ImageCaptureException) || ((ImageCaptureException) error).getImageCaptureError() != 3) {
                    return unit;
                }
                // Starts a new submit task (SurfaceSetupTask kind 0) for the same session and
                // request, away from the closed camera, in the scope of the session's host.
                BuildersKt.launch(session.host.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) new SurfaceSetupTask(session, camera, request));
                return unit;
            }
            default: {
                PreviewBinder binder = (PreviewBinder) first;
                Target target = (Target) second;
                Context context = (Context) third;
                // argument is cast to Void, which has no instances, so this branch only ever passes
                // null through.
                Void result = (Void) argument;
                binder.bind(target, ScreenInfo.of(context));
                return result;
            }
        }
    }

    /**
     * General constructor for any kind; the caller must put into each slot the type that kind's
     * branch casts it to.
     */
    public ContactLookup(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    // Gates of the camera-pipe log lines (tag "CXCP"), as android.util.Log reports them.
    public static boolean debugEnabled(String tag) {
        return Log.isLoggable(tag, Log.DEBUG);
    }

    public static boolean warnEnabled() {
        return Log.isLoggable("CXCP", Log.WARN);
    }

    public static boolean logEnabled() {
        return Log.isLoggable("CXCP", Log.INFO);
    }
}

/*
 * Runs one of fifteen small suspending jobs, picked by the integer kind fixed at construction, on
 * two captured operands held in first and second. Each body fits a job: building a share chooser
 * intent from a map of share arguments, refreshing the camera list, resolving and pushing camera
 * 3A and focus settings, opening or finishing files, forwarding media events, and draining a
 * pruning queue. The coroutine runtime calls invoke, which calls create to clone the worker with
 * the same kind and operands and a new continuation, then runs invokeSuspend on the clone.
 * invokeSuspend first checks the incoming result with ResultKt.throwOnFailure, then runs the body
 * for its kind. Any checked exception escapes unchanged through rethrow.
 */
package app.files;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;

import app.contacts.DispatchLambda;

import app.export.PendingOutput;

import app.filesaver.SourceFile;
import app.filesaver.WriteSession;

import app.http.CaptureSession;
import app.http.ControlState;
import app.http.FrameRateCheck;
import app.http.RequestPriority;
import app.http.UpdateMode;

import app.media.ListenerGroup;
import app.media.MediaListener;
import app.media.MediaObserver;
import app.media.MediaResolver;
import app.media.PlaybackSession;
import app.media.ReleaseSignal;

import app.platform.PruningProcessingQueue;
import app.platform.CameraModes;
import kotlin.io.CloseableKt;
import androidx.camera.core.UseCase;
import androidx.core.app.ActivityCompat;
import kotlin.ResultKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.ConstantsKt;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import cameraconfig.CameraConfig;
import cameraconfig.CameraState;
import cameraconfig.CaptureSettings;
import cameraconfig.ConfigCombiner;
import cameraconfig.ResolvedConfig;

import cameracore.CameraIdentifier;
import cameracore.CameraStateException;
import cameracore.Preconditions;

import camerapipe.CameraIds;

import cameraprops.CameraEvent;
import cameraprops.CameraMetadata;

import camera.flow.ChannelResults;
import kotlinx.coroutines.channels.ChannelResult;
import camera.flow.ProcessingChannel;

import kotlin.collections.ArrayDeque;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import kotlin.coroutines.Continuation;

import dev.fluttercommunity.plus.share.SharePlusPendingIntent;

import filepicker.FilePickerDelegate;
import filepicker.SaveUtils;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.Deferred;
import jobs.ResultCallback;
import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Pair;
import kotlin.Unit;

import presence.CameraPresenceSource;

import androidx.core.content.FileProvider;

import share.ShareSession;

import support.ConfigResolver;
import util.EncoderConfig;

import tasks.MainThreadTask;

import kotlin.text.StringsKt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SuspendWorker extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Selects the body in create, invoke and invokeSuspend; values 0 to 13 have their own cases,
     * and every other value runs the file-picker save body.
     */
    public final int kind;
    /**
     * Second captured operand, cast per kind; for kind 13 it is the PruningProcessingQueue whose pending
     * deque and channel are used.
     */
    public final Object second;
    /**
     * First captured operand; it is not final because kind 13 sets it in create to the element
     * passed to the lambda rather than through a constructor.
     */
    public Object first;

    /**
     * Builds the kind 13 worker with only the queue, leaving first null until create stores the
     * element that triggered the prune.
     */
    public SuspendWorker(PruningProcessingQueue queue, Continuation continuation) {
        super(2, continuation);
        this.kind = 13;
        this.second = queue;
    }

    /**
     * Same as the other two-operand constructor except for argument order; create uses this form
     * for kinds 3 and 4.
     */
    public SuspendWorker(Continuation continuation, Object first, Object second, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public SuspendWorker(Object first, Object second, Continuation continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        switch (this.kind) {
            case 0:
                return new SuspendWorker((ShareSession) this.first, (Map) this.second, continuation, 0);
            case 1:
                return new SuspendWorker((CameraPresenceSource) this.first, (CallbackToFutureAdapter.Completer) this.second, continuation, 1);
            case 2:
                return new SuspendWorker((FrameRateCheck) this.first, (List) this.second, continuation, 2);
            case 3:
                return new SuspendWorker(continuation, (Set) this.first, (ControlState) this.second, 3);
            case 4:
                return new SuspendWorker(continuation, (ControlState) this.first, (Ref.LongRef) this.second, 4);
            case 5:
                return new SuspendWorker((ConfigResolver) this.first, (CameraState) this.second, continuation, 5);
            case 6:
                return new SuspendWorker((com.iamv4g.file_saver_ffi.FileSaverPlugin) this.first, (ResultCallback) this.second, continuation, 6);
            case 7:
                return new SuspendWorker((MediaListener) this.first, (CameraEvent) this.second, continuation, 7);
            case 8:
                return new SuspendWorker((ListenerGroup) this.first, (CameraEvent) this.second, continuation, 8);
            case 9:
                return new SuspendWorker((PlaybackSession) this.first, (ReleaseSignal) this.second, continuation, 9);
            case 10:
                return new SuspendWorker((MediaResolver) this.first, (String) this.second, continuation, 10);
            case 11:
                return new SuspendWorker((String) this.first, (Context) this.second, continuation, 11);
            case 12:
                return new SuspendWorker((WriteSession) this.first, (Context) this.second, continuation, 12);
            case 13: {
                SuspendWorker worker = new SuspendWorker((PruningProcessingQueue) this.second, continuation);
                worker.first = value;
                return worker;
            }
            default:
                return new SuspendWorker((FilePickerDelegate) this.first, (Uri) this.second, continuation, 14);
        }
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        switch (this.kind) {
            case 0:
                return ((SuspendWorker) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            case 1: {
                SuspendWorker worker = (SuspendWorker) create((CoroutineScope) scope, (Continuation) continuation);
                Unit unit = Unit.INSTANCE;
                worker.invokeSuspend(unit);
                return unit;
            }
            case 2:
                return ((SuspendWorker) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            case 3: {
                SuspendWorker worker = (SuspendWorker) create((CoroutineScope) scope, (Continuation) continuation);
                Unit unit = Unit.INSTANCE;
                worker.invokeSuspend(unit);
                return unit;
            }
            case 4: {
                SuspendWorker worker = (SuspendWorker) create((CoroutineScope) scope, (Continuation) continuation);
                Unit unit = Unit.INSTANCE;
                worker.invokeSuspend(unit);
                return unit;
            }
            case 5: {
                SuspendWorker worker = (SuspendWorker) create((CoroutineScope) scope, (Continuation) continuation);
                Unit unit = Unit.INSTANCE;
                worker.invokeSuspend(unit);
                return unit;
            }
            case 6: {
                SuspendWorker worker = (SuspendWorker) create((CoroutineScope) scope, (Continuation) continuation);
                Unit unit = Unit.INSTANCE;
                worker.invokeSuspend(unit);
                return unit;
            }
            case 7: {
                SuspendWorker worker = (SuspendWorker) create((CoroutineScope) scope, (Continuation) continuation);
                Unit unit = Unit.INSTANCE;
                worker.invokeSuspend(unit);
                return unit;
            }
            case 8: {
                SuspendWorker worker = (SuspendWorker) create((CoroutineScope) scope, (Continuation) continuation);
                Unit unit = Unit.INSTANCE;
                worker.invokeSuspend(unit);
                return unit;
            }
            case 9: {
                SuspendWorker worker = (SuspendWorker) create((CoroutineScope) scope, (Continuation) continuation);
                Unit unit = Unit.INSTANCE;
                worker.invokeSuspend(unit);
                return unit;
            }
            case 10:
                return ((SuspendWorker) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            case 11:
                return ((SuspendWorker) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            case 12: {
                SuspendWorker worker = (SuspendWorker) create((CoroutineScope) scope, (Continuation) continuation);
                Unit unit = Unit.INSTANCE;
                worker.invokeSuspend(unit);
                return unit;
            }
            case 13: {
                SuspendWorker worker = (SuspendWorker) create(scope, (Continuation) continuation);
                Unit unit = Unit.INSTANCE;
                worker.invokeSuspend(unit);
                return unit;
            }
            default: {
                SuspendWorker worker = (SuspendWorker) create((CoroutineScope) scope, (Continuation) continuation);
                Unit unit = Unit.INSTANCE;
                worker.invokeSuspend(unit);
                return unit;
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            switch (this.kind) {
                case 0: {
                    ResultKt.throwOnFailure(result);
                    ShareSession share = (ShareSession) this.first;
                    Map arguments = (Map) this.second;
                    // The application context, used to get the file provider URIs, the
                    // PendingIntent and the permission grants when no activity is attached.
                    Context context = share.context;
                    // Clear files left over from a previous share.
                    File folder = share.shareCacheFolder();
                    File[] oldFiles = folder.listFiles();
                    // Only a folder that exists and has entries is emptied and removed; an empty
                    // or missing folder is left as is, since listFiles gives null or a zero-length
                    // array.
                    if (folder.exists() && oldFiles != null && oldFiles.length != 0) {
                        for (File oldFile : oldFiles) {
                            oldFile.delete();
                        }
                        folder.delete();
                    }
                    String text = (String) arguments.get("text");
                    String uri = (String) arguments.get("uri");
                    String subject = (String) arguments.get("subject");
                    String title = (String) arguments.get("title");
                    // Only String entries from the "paths" list are kept. A missing key gives
                    // null, which later selects the text-only share, while a list with no strings
                    // gives an empty list and the "No files found" error.
                    Iterable pathValues = (List) arguments.get("paths");
                    ArrayList paths;
                    if (pathValues != null) {
                        paths = new ArrayList<>();
                        for (Object value : pathValues) {
                            if (value instanceof String) {
                                paths.add(value);
                            }
                        }
                    } else {
                        paths = null;
                    }
                    // Filtered the same way as paths; its length is not checked against paths, and
                    // only its entries decide the MIME type.
                    Iterable mimeTypeValues = (List) arguments.get("mimeTypes");
                    ArrayList mimeTypes;
                    if (mimeTypeValues != null) {
                        mimeTypes = new ArrayList<>();
                        for (Object value : mimeTypeValues) {
                            if (value instanceof String) {
                                mimeTypes.add(value);
                            }
                        }
                    } else {
                        mimeTypes = null;
                    }
                    ArrayList fileUris;
                    // Each path is copied into the share cache folder and turned into a content
                    // URI, so the receiving app reads the copy and not the original file.
                    if (paths != null) {
                        fileUris = new ArrayList<>(paths.size());
                        int count = paths.size();
                        int index = 0;
                        while (index < count) {
                            String path = (String) paths.get(index);
                            index++;
                            File file = new File(path);
                            // Files already inside the share cache folder can not be shared.
                            boolean insideShareFolder;
                            try {
                                String canonicalPath = file.getCanonicalPath();
                                String shareFolderPath = share.shareCacheFolder().getCanonicalPath();
                                // Compares canonical paths, so a path that only reaches the share
                                // folder through ".." or links is still caught. If either path
                                // cannot be made canonical, the file is treated as outside the
                                // folder.
                                insideShareFolder = StringsKt.startsWith(canonicalPath, shareFolderPath, false);
                            } catch (IOException e) {
                                insideShareFolder = false;
                            }
                            if (insideShareFolder) {
                                throw new IOException(EncoderConfig.wrap("Shared file can not be located in '",
                                        share.shareCacheFolder().getCanonicalPath(), "'"));
                            }
                            File shareFolder = share.shareCacheFolder();
                            if (!shareFolder.exists()) {
                                // The folder may have been deleted by the cleanup step above, so
                                // it is created again before each copy.
                                shareFolder.mkdirs();
                            }
                            // The copy keeps only the source's file name, so two paths with the
                            // same name in different folders end up as one copy holding the later
                            // file, with both URIs pointing to it.
                            File copy = new File(shareFolder, file.getName());
                            if (!file.exists()) {
                                throw new kotlin.io.NoSuchFileException(file, null, "The source file doesn't exist.");
                            }
                            if (copy.exists() && !copy.delete()) {
                                throw new kotlin.io.FileAlreadyExistsException(file, copy,
                                        "Tried to overwrite the destination, but failed to delete it.");
                            }
                            // A regular file is streamed byte by byte; a directory source only
                            // gets an empty directory made at the target, and its contents are not
                            // copied.
                            if (!file.isDirectory()) {
                                File parentFile = copy.getParentFile();
                                if (parentFile != null) {
                                    parentFile.mkdirs();
                                }
                                FileInputStream input = new FileInputStream(file);
                                try {
                                    FileOutputStream output = new FileOutputStream(copy);
                                    try {
                                        // On failure closeFinally closes the output stream while
                                        // keeping the copy error as the one thrown; on success the
                                        // streams are closed in order, output before input.
                                        ByteStreamsKt.copyTo(input, output, ConstantsKt.DEFAULT_BUFFER_SIZE);
                                    } catch (Throwable e) {
                                        CloseableKt.closeFinally(output, e);
                                        throw e;
                                    }
                                    output.close();
                                } catch (Throwable e) {
                                    CloseableKt.closeFinally(input, e);
                                    throw e;
                                }
                                input.close();
                            } else if (!copy.mkdirs()) {
                                throw new kotlin.io.FileSystemException(file, copy,
                                        "Failed to create target directory.");
                            }
                            // The activity, when there is one, is used for getting the URI;
                            // otherwise the application context is.
                            Context owner = share.activity;
                            if (owner == null) {
                                owner = context;
                            }
                            // The authority comes from a lazy value and is read on each file; the
                            // URI points at the copy, not at the source path.
                            fileUris.add(FileProvider.getUriForFile(owner, share.authority.getValue(), copy));
                        }
                    } else {
                        fileUris = null;
                    }
                    Intent intent = new Intent();
                    // Text-only share: a non-null uri argument replaces text in EXTRA_TEXT, and
                    // subject and title are added only when they hold non-blank text.
                    if (fileUris == null) {
                        intent.setAction("android.intent.action.SEND");
                        intent.setType("text/plain");
                        intent.putExtra("android.intent.extra.TEXT", uri != null ? uri : text);
                        if (subject != null && !StringsKt.isBlank(subject)) {
                            intent.putExtra("android.intent.extra.SUBJECT", subject);
                        }
                        if (title != null && !StringsKt.isBlank(title)) {
                            intent.putExtra("android.intent.extra.TITLE", title);
                        }
                    } else {
                        // paths was given but all its entries were non-strings or it was empty, so
                        // there is nothing to attach.
                        if (fileUris.isEmpty()) {
                            throw new IOException("Error sharing files: No files found");
                        }
                        if (fileUris.size() == 1) {
                            String mimeType = mimeTypes != null && !mimeTypes.isEmpty()
                                    ? (String) CollectionsKt.first(mimeTypes) : "*/*";
                            intent.setAction("android.intent.action.SEND");
                            intent.setType(mimeType);
                            intent.putExtra("android.intent.extra.STREAM", (Parcelable) CollectionsKt.first(fileUris));
                        } else {
                            intent.setAction("android.intent.action.SEND_MULTIPLE");
                            // Narrow to the common mime type, "type/*", or "*/*".
                            String mimeType;
                            if (mimeTypes != null && !mimeTypes.isEmpty()) {
                                mimeType = (String) CollectionsKt.first(mimeTypes);
                                if (mimeTypes.size() != 1) {
                                    int last = mimeTypes.size() - 1;
                                    for (int index = 1; index <= last; index++) {
                                        if (!Intrinsics.areEqual(mimeType, mimeTypes.get(index))) {
                                            if (!ShareSession.mimeTypePrefix(mimeType)
                                                    .equals(ShareSession.mimeTypePrefix((String) mimeTypes.get(index)))) {
                                                mimeType = "*/*";
                                                break;
                                            }
                                            mimeType = ShareSession.mimeTypePrefix((String) mimeTypes.get(index)).concat("/*");
                                        }
                                    }
                                }
                            } else {
                                mimeType = "*/*";
                            }
                            intent.setType(mimeType);
                            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", fileUris);
                        }
                        // For file shares, text is sent next to the streams only when it is
                        // non-blank; uri is not used in this branch.
                        if (text != null && !StringsKt.isBlank(text)) {
                            intent.putExtra("android.intent.extra.TEXT", text);
                        }
                        if (subject != null && !StringsKt.isBlank(subject)) {
                            intent.putExtra("android.intent.extra.SUBJECT", subject);
                        }
                        if (title != null && !StringsKt.isBlank(title)) {
                            intent.putExtra("android.intent.extra.TITLE", title);
                        }
                        // Added only on file shares, next to the explicit grants made below.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    // The chooser carries an IntentSender for a broadcast to
                    // SharePlusPendingIntent. Its flags are the lazily read pendingIntentFlag OR'd
                    // with a fixed bit. Request code 0 is shared by every share.
                    Intent chooser = Intent.createChooser(intent, title,
                            PendingIntent.getBroadcast(context, 0, new Intent(context, SharePlusPendingIntent.class),
                                    share.pendingIntentFlag.getValue() | PendingIntent.FLAG_UPDATE_CURRENT)
                                    .getIntentSender());
                    // Each activity that can handle the chooser gets an explicit grant for every
                    // copied file URI, so the target can open the files whichever app the user
                    // picks.
                    if (fileUris != null) {
                        // Let every app that can receive the share read the copied files.
                        Context owner = share.activity;
                        List<ResolveInfo> resolveInfos = (owner == null ? context : owner).getPackageManager()
                                .queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo info : resolveInfos) {
                            String packageName = info.activityInfo.packageName;
                            int count = fileUris.size();
                            int index = 0;
                            while (index < count) {
                                Uri fileUri = (Uri) fileUris.get(index);
                                index++;
                                Context grantContext = share.activity;
                                if (grantContext == null) {
                                    grantContext = context;
                                }
                                grantContext.grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            }
                        }
                    }
                    return chooser;
                }
                case 1: {
                    // Lists hardware camera IDs, turns each into a CameraIdentifier, and reports
                    // the result to both the presence source and the callback.
                    CallbackToFutureAdapter.Completer callback = (CallbackToFutureAdapter.Completer) this.second;
                    CameraPresenceSource source = (CameraPresenceSource) this.first;
                    ResultKt.throwOnFailure(result);
                    try {
                        String[] cameraIdList = source.cameraManager.getCameraIdList();
                        ArrayList identifiers = new ArrayList<>();
                        for (String cameraId : cameraIdList) {
                            CameraIdentifier identifier;
                            try {
                                identifier = CameraIds.create(cameraId, null, null);
                            } catch (IllegalArgumentException e) {
                                Log.w("PipePresenceSrc", "Could not create CameraIdentifier for system ID: " + cameraId, e);
                                identifier = null;
                            }
                            if (identifier != null) {
                                identifiers.add(identifier);
                            }
                        }
                        Log.d("PipePresenceSrc", "[FetchData] Refreshed camera list from hardware: " + identifiers);
                        // The source is updated before the callback runs, on success with the list
                        // and on failure with the exception, so listeners see the same state the
                        // callback reports.
                        source.update(identifiers, null);
                        callback.set(identifiers);
                    } catch (Exception e) {
                        Log.e("PipePresenceSrc", "[FetchData] Failed to refresh camera list from hardware.", e);
                        source.update(null, e);
                        callback.setException(e);
                    }
                    return Unit.INSTANCE;
                }
                case 2: {
                    // Merges the config of every UseCase with ConfigCombiner and reports
                    // whether the merged frame rate range can go above 30 fps: an upper bound of
                    // 60 gives true, while 30 gives false.
                    ResultKt.throwOnFailure(result);
                    Iterable entries = (List) this.second;
                    ConfigCombiner combiner = new ConfigCombiner();
                    for (UseCase useCase : (Iterable<UseCase>) entries) {
                        combiner.add(useCase.config);
                    }
                    return combiner.build().frameRate.range().getUpper().intValue() > 30;
                }
                case 3: {
                    ResultKt.throwOnFailure(result);
                    // An empty set leaves the capture template untouched. Otherwise the set is resolved,
                    // and only a valid combination gives settings to read the mode from.
                    if (!((Set) this.first).isEmpty()) {
                        ConfigResolver resolver = new ConfigResolver((Set) this.first, true);
                        ResolvedConfig resolved;
                        if (resolver.validation.getValue().isValid()) {
                            resolved = resolver.resolved.getValue();
                        } else {
                            resolved = null;
                        }
                        // A mode of -1 means unset; fall back to 1.
                        int mode = CameraDevice.TEMPLATE_PREVIEW;
                        if (resolved != null) {
                            CaptureSettings settings = resolved.settings;
                            if (settings != null && settings.mode != -1) {
                                mode = settings.mode;
                            }
                        }
                        boolean changed = true;
                        ControlState state;
                        // The compare and write happen under the state lock; refresh runs after
                        // the lock is released, and only when the value actually changed.
                        synchronized (((ControlState) this.second).lock) {
                            state = (ControlState) this.second;
                            if (state.template != mode) {
                                state.template = mode;
                            } else {
                                changed = false;
                            }
                        }
                        if (changed) {
                            state.refresh();
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 4: {
                    ResultKt.throwOnFailure(result);
                    ControlState state = (ControlState) this.first;
                    // The marker's generation is checked against the state's current generation,
                    // so a request that a newer one replaced is dropped without touching the
                    // camera.
                    long generation = ((Ref.LongRef) this.second).element;
                    Integer autoMode = 1;
                    CaptureSession session = state.session;
                    // With no capture session the request fails through state.fail and nothing
                    // else happens.
                    if (session == null) {
                        state.fail(new CameraStateException("Camera is not active."));
                    } else {
                        boolean current;
                        synchronized (state.lock) {
                            current = generation == state.generation;
                        }
                        // Only the latest request is applied.
                        if (current) {
                            int flashMode;
                            int template;
                            boolean torchEnabled;
                            Integer aeOverride;
                            Integer afOverride;
                            // The control fields are read together under the lock so the AE and AF
                            // modes come from one consistent snapshot, then computed outside the
                            // lock.
                            synchronized (state.lock) {
                                flashMode = state.flashMode;
                                template = state.template;
                                torchEnabled = state.torchEnabled;
                                aeOverride = state.aeOverride;
                                afOverride = state.afOverride;
                            }
                            int aeMode = state.computeAeMode(flashMode, torchEnabled, aeOverride);
                            // AF mode choice: an explicit afOverride always wins; otherwise a
                            // record template (3) keeps continuous video (3), and any other
                            // template, preview (1) included, gives continuous picture (4).
                            int afMode = CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO;
                            if (afOverride != null) {
                                afMode = afOverride;
                            } else if (template == CameraDevice.TEMPLATE_PREVIEW || template != CameraDevice.TEMPLATE_RECORD) {
                                afMode = CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE;
                            }
                            Integer aeValue = CameraModes.aeModeFor(state.camera.metadata, aeMode);
                            Pair aePair = new Pair(CaptureRequest.CONTROL_AE_MODE, aeValue);
                            CameraMetadata metadata = state.camera.metadata;
                            // The chosen AF mode is checked against the modes the camera supports.
                            // If it is supported it is used; if not, 4 is used when supported,
                            // else 1 when supported, else 0. For example, an override of 2 on a
                            // camera supporting only 0 and 1 sends 1.
                            int supportedAfMode = CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE;
                            if (CameraModes.afModes(metadata).contains(afMode)) {
                                supportedAfMode = afMode;
                            } else if (!CameraModes.afModes(metadata).contains(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)) {
                                supportedAfMode = CameraModes.afModes(metadata).contains(autoMode) ? CaptureRequest.CONTROL_AF_MODE_AUTO : CaptureRequest.CONTROL_AF_MODE_OFF;
                            }
                            Integer afValue = supportedAfMode;
                            Pair afPair = new Pair(CaptureRequest.CONTROL_AF_MODE, afValue);
                            CameraMetadata awbMetadata = state.camera.metadata;
                            // AWB is set to 1 when the camera lists it, else 0.
                            int awbMode = CameraModes.awbModes(awbMetadata).contains(autoMode) ? CaptureRequest.CONTROL_AWB_MODE_AUTO : CaptureRequest.CONTROL_AWB_MODE_OFF;
                            Integer awbValue = awbMode;
                            Pair[] pairs = new Pair[3];
                            pairs[0] = aePair;
                            pairs[1] = afPair;
                            pairs[2] = new Pair(CaptureRequest.CONTROL_AWB_MODE, awbValue);
                            // AE, AF and AWB are sent together in one update3A call, so they apply
                            // as a single 3A change.
                            Map parameters = MapsKt.mapOf(pairs);
                            try {
                                Deferred pending = session.update3A(parameters, RequestPriority.DEFAULT, UpdateMode.STANDARD);
                                List listeners;
                                synchronized (state.lock) {
                                    // The listeners are copied under the lock, so the completion
                                    // callback walks a fixed list even if listeners change before
                                    // the update ends.
                                    listeners = CollectionsKt.toList(state.listeners);
                                }
                                pending.invokeOnCompletion(new DispatchLambda(6, listeners, state));
                            } catch (Exception e) {
                                // A failure starting the update goes to state.fail instead of
                                // escaping the coroutine; failures after the update starts are
                                // left to the completion callback.
                                state.fail(e);
                            }
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 5: {
                    ResultKt.throwOnFailure(result);
                    // Applies the camera state's current config through the resolver; all the work
                    // is in ConfigResolver.apply.
                    ConfigResolver resolver = (ConfigResolver) this.first;
                    CameraConfig cameraConfig = ((CameraState) this.second).config;
                    resolver.apply(cameraConfig);
                    return Unit.INSTANCE;
                }
                case 6: {
                    ResultKt.throwOnFailure(result);
                    com.iamv4g.file_saver_ffi.FileSaverPlugin plugin = (com.iamv4g.file_saver_ffi.FileSaverPlugin) this.first;
                    ResultCallback callback = (ResultCallback) this.second;
                    // With an attached activity, the write-storage permission is requested using
                    // request code 43892 and the result arrives through the activity. With none,
                    // the plugin is told at once with false and the given callback.
                    Activity activity = plugin.activity;
                    if (activity != null) {
                        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, com.iamv4g.file_saver_ffi.FileSaverPlugin.PERMISSION_REQUEST_CODE);
                    } else {
                        com.iamv4g.file_saver_ffi.FileSaverPlugin.deliver(plugin, false, callback);
                    }
                    return Unit.INSTANCE;
                }
                case 7:
                    ResultKt.throwOnFailure(result);
                    ((MediaListener) this.first).onEvent(((CameraEvent) this.second).value);
                    return Unit.INSTANCE;
                case 8: {
                    ResultKt.throwOnFailure(result);
                    // Passes the same event value to each observer in the group, in iteration
                    // order.
                    Iterator iterator = ((ListenerGroup) this.first).listeners.iterator();
                    while (iterator.hasNext()) {
                        ((MediaObserver) iterator.next()).onEvent(((CameraEvent) this.second).value);
                    }
                    return Unit.INSTANCE;
                }
                case 9: {
                    ResultKt.throwOnFailure(result);
                    PlaybackSession playbackSession = (PlaybackSession) this.first;
                    // Either operand may be null. The session is released before the signal
                    // completes, so anything waiting on the signal runs after the release.
                    if (playbackSession != null) {
                        playbackSession.release();
                    }
                    ReleaseSignal releaseSignal = (ReleaseSignal) this.second;
                    if (releaseSignal != null) {
                        releaseSignal.complete(null);
                    }
                    return Unit.INSTANCE;
                }
                case 10:
                    ResultKt.throwOnFailure(result);
                    // Returns the resolver's result for the string directly, and invoke passes it
                    // to the caller.
                    return ((MediaResolver) this.first).resolve((String) this.second);
                case 11: {
                    Context context = (Context) this.second;
                    ResultKt.throwOnFailure(result);
                    String path = (String) this.first;
                    // Opens a readable source for a content URI, a file URI, or a plain path, and
                    // returns it with its byte size when known. A string with no scheme, such as
                    // "/data/x.bin", is used as a path.
                    Uri uri = Uri.parse(path);
                    String scheme = uri.getScheme();
                    if (scheme != null) {
                        int hashCode = scheme.hashCode();
                        // Only the "content" and "file" checks, each confirmed with equals after
                        // the hash test, let a scheme through; any other scheme reaches
                        // Preconditions.fail, which throws IllegalArgumentException.
                        if (hashCode != 3143036) {
                            if (hashCode == 951530617 && scheme.equals("content")) {
                                // The stream is opened before the size query, so an unreadable URI
                                // fails with FileNotFoundException before any cursor work.
                                InputStream stream = context.getContentResolver().openInputStream(uri);
                                if (stream == null) {
                                    throw new FileNotFoundException(EncoderConfig.concat("Cannot open content URI: ", path));
                                }
                                Cursor cursor;
                                try {
                                    cursor = context.getContentResolver()
                                            .query(uri, new String[]{"_size"}, null, null, null);
                                } catch (Throwable e) {
                                    CloseableKt.closeFinally(stream, e);
                                    throw e;
                                }
                                Long size = null;
                                if (cursor != null) {
                                    try {
                                        int columnIndex = cursor.getColumnIndex("_size");
                                        // The size is kept only when the _size column exists, is
                                        // non-null and is above 0; otherwise it stays null,
                                        // meaning unknown. A reported 0 is therefore also treated
                                        // as unknown.
                                        if (cursor.moveToFirst() && columnIndex >= 0 && !cursor.isNull(columnIndex)) {
                                            long value = cursor.getLong(columnIndex);
                                            if (value > 0L) {
                                                size = value;
                                            }
                                        }
                                    } catch (Throwable e) {
                                        // On failure closeFinally closes the cursor and keeps the
                                        // original error; on success the cursor is closed after
                                        // reading.
                                        CloseableKt.closeFinally(cursor, e);
                                        CloseableKt.closeFinally(stream, e);
                                        throw e;
                                    }
                                    cursor.close();
                                }
                                return new SourceFile(stream, size);
                            }
                            Preconditions.fail(EncoderConfig.concat("Unsupported URI scheme: ", uri.getScheme()));
                            return null;
                        }
                        if (!scheme.equals("file")) {
                            Preconditions.fail(EncoderConfig.concat("Unsupported URI scheme: ", uri.getScheme()));
                            return null;
                        }
                    }
                    String uriPath = uri.getPath();
                    if (uriPath != null) {
                        path = uriPath;
                    }
                    File file = new File(path);
                    if (!file.exists()) {
                        throw new FileNotFoundException(EncoderConfig.concat("File not found: ", path));
                    }
                    FileInputStream stream = new FileInputStream(file);
                    // For files the size always comes from File.length, even when it is 0, unlike
                    // the content branch.
                    return new SourceFile(stream, file.length());
                }
                case 12: {
                    WriteSession writeSession = (WriteSession) this.first;
                    PendingOutput target = writeSession.entry;
                    ResultKt.throwOnFailure(result);
                    try {
                        // The output is closed first so all data is written before the store
                        // finishes the entry; a close error is ignored so finish still runs.
                        target.output.close();
                    } catch (Exception ignored) {
                    }
                    // finish is called with the same entry whose output was just closed.
                    writeSession.entryFactory.finish((Context) this.second, target);
                    return Unit.INSTANCE;
                }
                case 13: {
                    ResultKt.throwOnFailure(result);
                    // The element that started this run is queued first. Everything already
                    // waiting in the channel follows in poll order, so arrival order is kept.
                    Object element = this.first;
                    PruningProcessingQueue queue = (PruningProcessingQueue) this.second;
                    ArrayDeque pending = queue.pending;
                    pending.addLast(element);
                    // Drain everything already waiting in the channel.
                    ProcessingChannel channel = queue.channel;
                    // poll returns a ChannelResult.Failed once the channel has nothing ready, which ends
                    // the drain; every other result goes through ChannelResults.getOrThrow before it is
                    // added.
                    for (Object next = channel.poll(); !(next instanceof ChannelResult.Failed); next = channel.poll()) {
                        ChannelResults.getOrThrow(next);
                        pending.addLast(next);
                    }
                    Log.d("CXCP", "PruningProcessingQueue: Pruning " + pending);
                    queue.onPrune.invoke(pending);
                    return Unit.INSTANCE;
                }
                default: {
                    FilePickerDelegate delegate = (FilePickerDelegate) this.first;
                    Context context = delegate.context;
                    ResultKt.throwOnFailure(result);
                    try {
                        Uri uri = (Uri) this.second;
                        byte[] bytes = delegate.bytes;
                        // Writes the delegate's bytes to the picked URI, then finalizes the saved
                        // URI with the file name and MIME type. The outcome goes back to the main
                        // thread, MainThreadTask kind 7 for success and 8 for failure.
                        OutputStream stream = context.getContentResolver().openOutputStream(uri);
                        if (stream != null) {
                            // A null stream skips both write and close, and null bytes leave the
                            // target unwritten but still closed. In both cases finalizeSavedUri
                            // still runs.
                            if (bytes != null) {
                                try {
                                    stream.write(bytes);
                                } catch (Throwable e) {
                                    // On a write failure closeFinally closes the stream and keeps
                                    // the write error, which reaches the IOException handler below
                                    // if it is one.
                                    CloseableKt.closeFinally(stream, e);
                                    throw e;
                                }
                            }
                            stream.close();
                        }
                        Uri savedUri = SaveUtils.finalizeSavedUri(context, uri, delegate.fileName, delegate.mimeType);
                        new Handler(Looper.getMainLooper()).post(new MainThreadTask(7, delegate, savedUri));
                    } catch (IOException e) {
                        Log.e("FilePickerDelegate", "Error while saving file", e);
                        // Only IOException is reported to the main thread; other exceptions leave
                        // through the outer catch and rethrow.
                        new Handler(Looper.getMainLooper()).post(new MainThreadTask(8, delegate, e));
                    }
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets checked exceptions through without a throws clause; the
        // method never returns, and callers write "throw rethrow(...)" only to satisfy the
        // compiler.
        throw (T) thrown;
    }
}

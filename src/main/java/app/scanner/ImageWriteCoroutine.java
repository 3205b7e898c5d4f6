/*
 * Runs one of two suspendable jobs chosen by switchId, with five captured values whose meaning
 * depends on the job. Job 0 turns a camera frame into a rotated, optionally transformed JPEG and
 * hands it, with its size, to the state's frame sink. It reports any failure through the error
 * callback and always releases the frame. Job 1 creates a file in a Storage Access Framework
 * directory: it resolves the directory document, checks its type, permission and flags, lists
 * existing children by display name, and applies the conflict policy when the name is taken.
 * create must copy every captured value, because invoke only runs a freshly created instance.
 */
package app.scanner;

import androidx.camera.core.ImageProxy;
import app.util.Preconditions;

import app.platform.BitmapUtil;
import app.platform.FileCreator;
import app.platform.ImageUtil;
import app.platform.DocumentUtil;

import app.export.CompletedTarget;

import app.filesaver.StorageHelper;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import app.util.Logger;

import app.models.ConflictPolicy;
import app.models.FileType;

import util.EncoderConfig;

import kotlinx.coroutines.CoroutineScope;

import androidx.documentfile.provider.MergedDocumentFile;

import app.errors.FileExistsException;

public final class ImageWriteCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int switchId;
    public final Serializable nameOrBitmapRef;
    public final Object imageOrFileType;
    public final Object stateOrContext;
    public final Object itemsOrDirectory;
    public final Serializable flagOrPolicy;

    /**
     * For job 0 the arguments are the bitmap holder, the ImageProxy, the ImageWriteState, the item
     * list and an AtomicBoolean. For job 1 they are the base name, the FileType, the Context, the
     * directory Uri and the ConflictPolicy.
     */
    public ImageWriteCoroutine(Serializable nameOrBitmapRef, Object imageOrFileType, Object stateOrContext, Object itemsOrDirectory, Serializable flagOrPolicy, Continuation continuation, int switchId) {
        super(2, continuation);
        this.switchId = switchId;
        this.nameOrBitmapRef = nameOrBitmapRef;
        this.imageOrFileType = imageOrFileType;
        this.stateOrContext = stateOrContext;
        this.itemsOrDirectory = itemsOrDirectory;
        this.flagOrPolicy = flagOrPolicy;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        // Builds a new instance with the same captured values bound to the new continuation; the
        // casts mirror the constructor order for each job.
        switch (this.switchId) {
            case 0:
                return new ImageWriteCoroutine((Ref.ObjectRef) this.nameOrBitmapRef, (ImageProxy) this.imageOrFileType, (ImageWriteState) this.stateOrContext, (ArrayList) this.itemsOrDirectory, (AtomicBoolean) this.flagOrPolicy, continuation, 0);
            default:
                return new ImageWriteCoroutine((String) this.nameOrBitmapRef, (FileType) this.imageOrFileType, (Context) this.stateOrContext, (Uri) this.itemsOrDirectory, (ConflictPolicy) this.flagOrPolicy, continuation, 1);
        }
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        switch (this.switchId) {
            case 0:
                // Job 0 discards the result of invokeSuspend and returns Unit.INSTANCE, while job 1
                // returns that result: a created file, a CompletedTarget or null.
                ((ImageWriteCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            default:
                return ((ImageWriteCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            switch (this.switchId) {
                case 0:
                    AtomicBoolean busy = (AtomicBoolean) this.flagOrPolicy;
                    ImageWriteState imageWriteState = (ImageWriteState) this.stateOrContext;
                    ImageProxy imageProxy = (ImageProxy) this.imageOrFileType;
                    Ref.ObjectRef bitmapRef = (Ref.ObjectRef) this.nameOrBitmapRef;
                    // Rethrows a failure carried in the resumption value before any work starts.
                    ResultKt.throwOnFailure(result);
                    Bitmap bitmap = null;
                    Bitmap sourceBitmap = null;
                    try {
                        // A bitmap already held in bitmapRef.element is reused; the ImageProxy is
                        // converted only when that slot is null.
                        sourceBitmap = (Bitmap) bitmapRef.element;
                        if (sourceBitmap == null) {
                            sourceBitmap = ImageUtil.toBitmap(imageProxy);
                        }
                        RotationInfo rotationInfo = imageWriteState.rotationInfo;
                        ImageRotation imageRotation = rotationInfo != null ? (ImageRotation) rotationInfo.getCurrent() : null;
                        // Without rotation info or a current rotation, the frame is turned 90
                        // degrees.
                        int degrees = imageRotation != null ? imageRotation.orientation.getDegrees() : 90;
                        Matrix matrix = new Matrix();
                        matrix.postRotate(degrees);
                        bitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
                        bitmap.getClass();
                        if (imageWriteState.applyTransform) {
                            Bitmap transformed = BitmapUtil.transform(bitmap);
                            // The pre-transform bitmap is recycled as soon as the transformed copy
                            // replaces it, so the finally block only sees the final bitmap.
                            bitmap.recycle();
                            bitmap = transformed;
                        }
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // Width and height are read after rotation, so a 640x480 frame turned 90
                        // degrees is submitted as 480 wide and 640 high.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                        imageWriteState.frameSink.submit((ArrayList) this.itemsOrDirectory, byteArrayOutputStream.toByteArray(), Integer.valueOf(bitmap.getWidth()), Integer.valueOf(bitmap.getHeight()));
                    } catch (Exception e) {
                        String localizedMessage = e.getLocalizedMessage();
                        // Falls back to toString when there is no localized message, so this path
                        // never hands the callback a null.
                        imageWriteState.errorCallback.invoke(localizedMessage == null ? e.toString() : localizedMessage);
                    } finally {
                        // Runs on success and on failure. The isRecycled checks keep a bitmap from
                        // being recycled twice, and release is always called with the flag, holder
                        // and frame.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                            sourceBitmap.recycle();
                        }
                        ImageWriteState.release(busy, bitmapRef, imageProxy);
                    }
                    return Unit.INSTANCE;
                default:
                    Context context = (Context) this.stateOrContext;
                    Uri uri = (Uri) this.itemsOrDirectory;
                    ResultKt.throwOnFailure(result);
                    String displayName = (String) this.nameOrBitmapRef;
                    FileType fileType = (FileType) this.imageOrFileType;
                    String extension = fileType.extension;
                    extension.getClass();
                    // The extension loses a leading dot and is joined to the name with a dot only
                    // when non-empty, so an empty extension leaves displayName unchanged.
                    String trimmedExtension = StringsKt.trim(StringsKt.startsWith(extension, ".", false) ? extension.substring(1) : extension).toString();
                    if (trimmedExtension.length() > 0) {
                        displayName = EncoderConfig.concat(displayName, ".", trimmedExtension);
                    }
                    String mimeType = fileType.mimeType;
                    // When the URI is itself a document URI, its own document id replaces the tree
                    // id, so the target is the document it points at.
                    String treeDocumentId = DocumentsContract.getTreeDocumentId(uri);
                    if (DocumentsContract.isDocumentUri(context, uri)) {
                        treeDocumentId = DocumentsContract.getDocumentId(uri);
                    }
                    // A null id makes Preconditions.fail throw IllegalArgumentException.
                    if (treeDocumentId != null) {
                        Uri directoryUri = DocumentsContract.buildDocumentUriUsingTree(uri, treeDocumentId);
                        if (directoryUri == null) {
                            throw new NullPointerException("Failed to build documentUri from a tree: " + uri);
                        }
                        final MergedDocumentFile directory = new MergedDocumentFile(2, context, directoryUri);
                        // The directory MIME type is required; any other type, or none, throws
                        // before the permission check.
                        if (!"vnd.android.document/directory".equals(DocumentUtil.getType(context, directoryUri))) {
                            throw new IOException("Not a directory: " + uri);
                        }
                        // Any result other than 0 throws before the flags are read.
                        if (context.checkCallingOrSelfUriPermission(directoryUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
                            throw new IOException("Cannot write to directory: " + uri);
                        }
                        final String documentType = DocumentUtil.getType(context, directoryUri);
                        long documentFlags = 0;
                        Cursor cursor = null;
                        try {
                            cursor = context.getContentResolver().query(directoryUri, new String[]{"flags"}, null, null, null);
                            // A failed query, including a null cursor, is only logged and leaves
                            // the flags at 0. That makes canWrite false and ends in the
                            // IOException at the end of this branch.
                            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                                documentFlags = cursor.getLong(0);
                            }
                        } catch (Exception e) {
                            Log.w("DocumentFile", "Failed query: " + e);
                        } finally {
                            DocumentUtil.closeQuietly(cursor);
                        }
                        // The cast keeps the low 32 bits, which hold every bit tested below.
                        int flags = (int) documentFlags;
                        // Writable when the provider reports delete, create-in-directory or write support.
                        boolean canWrite = !TextUtils.isEmpty(documentType) && ((flags & DocumentsContract.Document.FLAG_SUPPORTS_DELETE) != 0 || ("vnd.android.document/directory".equals(documentType) && (flags & DocumentsContract.Document.FLAG_DIR_SUPPORTS_CREATE) != 0) || (!TextUtils.isEmpty(documentType) && (flags & DocumentsContract.Document.FLAG_SUPPORTS_WRITE) != 0));
                        if (canWrite) {
                            Uri treeUri = directory.uri;
                            // Lists the children of the directory document to find names already
                            // in use.
                            Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, DocumentsContract.getDocumentId(treeUri));
                            final String[] projection = {"document_id", "_display_name"};
                            final HashMap childrenByName = new HashMap();
                            Cursor children = context.getContentResolver().query(childrenUri, projection, null, null, null);
                            if (children != null) {
                                try {
                                    while (children.moveToNext()) {
                                        String childId = children.getString(0);
                                        if (childId != null) {
                                            String childName = children.getString(1);
                                            if (childName != null) {
                                                // putIfAbsent keeps the first row for each display
                                                // name, so when names are duplicated the earliest
                                                // child's URI is the one a conflict refers to.
                                                childrenByName.putIfAbsent(childName, DocumentsContract.buildDocumentUriUsingTree(directory.uri, childId));
                                            }
                                        }
                                    }
                                } catch (Throwable error) {
                                    // On failure the cursor is closed through closeFinally
                                    // together with the error, which is then rethrown; the normal
                                    // path closes it just below.
                                    try {
                                        throw error;
                                    } finally {
                                        CloseableKt.closeFinally(children, error);
                                    }
                                }
                                children.close();
                                // The lookup uses the full display name, including the extension.
                                Uri existing = (Uri) childrenByName.get(displayName);
                                if (existing != null) {
                                    ConflictPolicy conflictPolicy = (ConflictPolicy) this.flagOrPolicy;
                                    switch (conflictPolicy) {
                                        case AUTO_RENAME:
                                            // AUTO_RENAME derives a new name from the base name
                                            // and the trimmed extension, using containsKey over the
                                            // listed children (id 4) as the name-taken test, and
                                            // passes no existing URI.
                                            return FileCreator.create(context, directory, StorageHelper.INSTANCE.findFirstValid((String) this.nameOrBitmapRef, trimmedExtension, new ScanPipelineFunction(1, childrenByName, Map.class, "containsKey", "containsKey(Ljava/lang/Object;)Z", 0, 0, 4)), mimeType, null);
                                        case OVERWRITE:
                                            // OVERWRITE derives the name the same way with id 3
                                            // and also passes the existing child's URI to
                                            // FileCreator.create.
                                            return FileCreator.create(context, directory, StorageHelper.INSTANCE.findFirstValid((String) this.nameOrBitmapRef, trimmedExtension, new ScanPipelineFunction(1, childrenByName, Map.class, "containsKey", "containsKey(Ljava/lang/Object;)Z", 0, 0, 3)), mimeType, existing);
                                        case SKIP:
                                            // SKIP returns the existing URI wrapped in a
                                            // CompletedTarget and creates nothing.
                                            return new CompletedTarget(existing);
                                        case FAIL:
                                            // FAIL throws with the full display name.
                                            throw new FileExistsException(displayName);
                                        default:
                                            Preconditions.unreachable();
                                            return null;
                                    }
                                }
                                // With no clash, the file is created under displayName as built
                                // above.
                                return FileCreator.create(context, directory, displayName, mimeType, null);
                            }
                            // If the children query returns null, the job logs the problem and
                            // returns null instead of throwing.
                            Logger.error("Cannot list directory: ", directory.uri);
                            return null;
                        }
                        throw new IOException("Cannot write to directory: " + uri);
                    }
                    Preconditions.fail("Could not get document ID from Uri: ", uri);
                    return null;
            }
        } catch (Throwable thrown) {
            // Every Throwable from either job, including those raised in the nested finally
            // blocks, reaches the caller as the same object, unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

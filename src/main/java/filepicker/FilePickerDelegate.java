/*
 * Runs one "save file" at a time: it asks the system to create a document (ACTION_CREATE_DOCUMENT)
 * named fileName; when the activity returns the new document's URI, SuspendWorker kind 14 writes
 * bytes into it on an IO thread and MainThreadTask 7 or 8 answers on the main thread. A cancelled
 * picker answers null.
 */
package filepicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;

import app.files.SuspendWorker;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

/**
 * Serves as the activity-result listener that the plug-in registers. A save is open while
 * pendingResult is non-null, and finishWithSuccess or finishWithError ends it.
 */
public final class FilePickerDelegate implements PluginRegistry.ActivityResultListener {
    /**
     * Request code for startActivityForResult. onActivityResult ignores results with any other
     * code and leaves them to other listeners.
     */
    public static final int SAVE_FILE_CODE = 0xf11e;

    public final Context context;
    /**
     * The plug-in sets and clears this as activities attach and detach. saveFile refuses to start
     * while it is null.
     */
    public Activity activity;
    /** What the save writes, its file name and MIME type; set by saveFile for the open save. */
    public byte[] bytes;
    public String fileName;
    public String mimeType;
    /**
     * Reply of the open save. Non-null marks a save in progress, and the finish methods answer it
     * at most once.
     */
    private MethodChannel.Result pendingResult;

    public FilePickerDelegate(Context context) {
        this.context = context;
    }

    /**
     * Rejects a second save with "already_active" and a missing activity with "no_activity".
     * Otherwise it stores the request on this delegate and launches the document UI. The result
     * arrives later in onActivityResult, which hands the worker only this delegate and the URI.
     */
    public void saveFile(String fileName, String mimeType, String initialDirectory, byte[] bytes,
            MethodChannel.Result result) {
        if (pendingResult != null) {
            result.error("already_active", "File picker is already active", null);
            return;
        }
        if (activity == null) {
            result.error("no_activity", "File picker needs an attached activity", null);
            return;
        }
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.bytes = bytes;
        // Set before the launch, so a failing launch below can still answer it through
        // finishWithError.
        pendingResult = result;
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType != null ? mimeType : "*/*");
        intent.putExtra(Intent.EXTRA_TITLE, fileName);
        if (initialDirectory != null) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(initialDirectory));
        }
        try {
            activity.startActivityForResult(intent, SAVE_FILE_CODE);
        } catch (ActivityNotFoundException e) {
            // No activity handles ACTION_CREATE_DOCUMENT, so the save ends with "no_document_ui"
            // and its state is cleared.
            finishWithError("no_document_ui", e.getMessage());
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false leaves foreign results, and results arriving when no save is open, to
        // other listeners.
        if (requestCode != SAVE_FILE_CODE || pendingResult == null) {
            return false;
        }
        Uri uri = data != null ? data.getData() : null;
        // A cancelled picker, or a result with no URI, answers null. The result still counts as
        // consumed.
        if (resultCode != Activity.RESULT_OK || uri == null) {
            finishWithSuccess(null);
            return true;
        }
        // resumeWith runs in the IO context, so errors are posted to the main looper before
        // answering the channel.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        ContinuationKt.startCoroutine((Function2) new SuspendWorker(this, uri, null, 14), GlobalScope.INSTANCE,
                new Continuation<Object>() {
                    @Override
                    public CoroutineContext getContext() {
                        return Dispatchers.getIO();
                    }

                    @Override
                    public void resumeWith(Object outcome) {
                        // An IOException was already answered through MainThreadTask 8; any other
                        // failure ends the coroutine and is answered here.
                        if (outcome instanceof Result.Failure) {
                            Throwable e = ((Result.Failure) outcome).exception;
                            // getMessage may be null; String.valueOf turns it into the text
                            // "null".
                            mainHandler.post(() -> finishWithError("save_failed", String.valueOf(e.getMessage())));
                        }
                    }
                });
        // Returns true while the write is still running, because the result has been taken.
        return true;
    }

    /**
     * Takes and clears pendingResult before replying. A second finish call then finds null and
     * sends nothing, and a new save may start from inside the reply.
     */
    public void finishWithSuccess(Object value) {
        MethodChannel.Result result = pendingResult;
        clear();
        if (result != null) {
            result.success(value);
        }
    }

    public void finishWithError(String code, String message) {
        MethodChannel.Result result = pendingResult;
        clear();
        if (result != null) {
            result.error(code, message, null);
        }
    }

    private void clear() {
        pendingResult = null;
        // Drops the payload once the save ends. fileName and mimeType stay until the next saveFile
        // overwrites them.
        bytes = null;
    }
}

/*
 * Resume point for StorageTask.runCoroutine, holding the save's target, progress callback, last
 * result and label between suspensions.
 */
package app.filesaver;

import app.export.FileTarget;

import com.iamv4g.file_saver_ffi.models.ProgressCallback;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SaveContinuation extends ContinuationImpl {

    public FileTarget target;
    public ProgressCallback progressCallback;
    public Object result;
    public int label;
    public final StorageTask task;

    public SaveContinuation(StorageTask storageTask, Continuation completion) {
        super(completion);
        this.task = storageTask;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit of label is set before re-entering, and runCoroutine receives only this
        // object, with its other four arguments null.
        this.label |= Integer.MIN_VALUE;
        return StorageTask.runCoroutine(this.task, null, null, null, null, this);
    }
}

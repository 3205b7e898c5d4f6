/*
 * Resume point for StorageHelper.ensureDirectory, keeping the last result and label between
 * suspensions.
 */
package app.filesaver;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeContinuation extends ContinuationImpl {

    public Object result;
    public int label;
    public final StorageHelper helper;

    public ResumeContinuation(StorageHelper storageHelper, Continuation completion) {
        super(completion);
        this.helper = storageHelper;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.helper.ensureDirectory(null, this);
        // A suspension marker is returned as-is; any other value is boxed as a kotlin.Result before
        // being returned.
        return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : ResultBoxing.boxResult(outcome);
    }
}

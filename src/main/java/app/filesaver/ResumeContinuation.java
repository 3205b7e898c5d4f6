/*
 * Resume point for StorageHelper.loadFileData, keeping the last result and label between
 * suspensions.
 */
package app.filesaver;

import b7.h_2;

import g7.a_2;

import h7.c_2;

public final class ResumeContinuation extends c_2 {

    public Object result;
    public int label;
    public final StorageHelper helper;

    public ResumeContinuation(StorageHelper storageHelper, c_2 completion) {
        super(completion);
        this.helper = storageHelper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object objLoadFileData = this.helper.loadFileData(null, this);
        // A suspension marker is returned as-is; any other value is wrapped in a new b7.h_2 before
        // being returned.
        return objLoadFileData == a_2.COROUTINE_SUSPENDED ? objLoadFileData : new h_2(objLoadFileData);
    }
}

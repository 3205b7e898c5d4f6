/*
 * Answers a method call once its asynchronous step is done: kind 0 (write) answers null, kind 1
 * (read) the value read, kind 2 (readAll) the map; a failure goes back to the call's task.
 */
package com.it_nomads.fluttersecurestorage;

import app.filesaver.StorageTask;

public final class ReplyCallback implements StorageCallback {

    public final StorageTask task;
    public final int kind;

    public ReplyCallback(StorageTask task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object value) {
        MainThreadResult result = ((PendingCall) task.getThird()).result;
        result.success(kind == 0 ? null : value);
    }

    @Override
    public void onError(Exception e) {
        task.onError(e);
    }
}

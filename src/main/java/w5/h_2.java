/*
 * Answers a method call once its asynchronous step is done: kind 0 (write) answers null, kind 1
 * (read) the value read, kind 2 (readAll) the map; a failure goes back to the call's task.
 */
package w5;

import app.filesaver.StorageTask;

import d4.a_2;

public final class h_2 implements j_2 {

    public final StorageTask task;
    public final int kind;

    public h_2(StorageTask task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void a(Object value) {
        g_2 result = (g_2) ((a_2) task.getThird()).e;
        result.b(kind == 0 ? null : value);
    }

    @Override
    public void d(Exception e) {
        task.d(e);
    }
}

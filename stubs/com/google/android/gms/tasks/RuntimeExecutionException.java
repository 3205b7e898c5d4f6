// Stand-in for Play services' RuntimeExecutionException (com.google.android.gms.tasks): thrown by
// Task.getResult for a failed task, carrying the failure.
package com.google.android.gms.tasks;

public class RuntimeExecutionException extends RuntimeException {
    public RuntimeExecutionException(Throwable cause) {
        super(cause);
    }
}

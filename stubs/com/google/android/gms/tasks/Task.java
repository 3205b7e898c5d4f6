// Stand-in for Play services' Task (com.google.android.gms.tasks): the outcome of an operation, a result or
// an exception, with listeners told of it. The stand-in's tasks are complete when handed out, so a listener
// added to one runs at once on the adding thread.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Exception getException();

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);
}

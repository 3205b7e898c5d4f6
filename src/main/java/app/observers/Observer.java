// An observer registered with a Holder; DispatchLambda kind 4 detaches it when its job completes.
package app.observers;

public interface Observer {
    void onChanged(Object value);
}

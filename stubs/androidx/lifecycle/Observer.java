// Stand-in for androidx.lifecycle's Observer (lifecycle-livedata-core, served as an AAR only): a LiveData
// value callback.
package androidx.lifecycle;

public interface Observer<T> {
    void onChanged(T value);
}

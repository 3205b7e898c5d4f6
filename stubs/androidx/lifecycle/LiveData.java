// Stand-in for androidx.lifecycle's LiveData (served as an AAR only): a value holder that tells its observers
// each new value; an observer added once a value is set is told the current value at once. postValue hands
// the value to the main thread.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public abstract class LiveData<T> {
    private final LinkedHashSet<Observer<? super T>> observers = new LinkedHashSet<>();
    private T value;
    private boolean set;

    public LiveData() {
    }

    public LiveData(T value) {
        this.value = value;
        this.set = true;
    }

    public T getValue() {
        return value;
    }

    public void observeForever(Observer<? super T> observer) {
        boolean tell;
        T current;
        synchronized (this) {
            if (!observers.add(observer)) {
                return;
            }
            tell = set;
            current = value;
        }
        if (tell) {
            observer.onChanged(current);
        }
    }

    public void removeObserver(Observer<? super T> observer) {
        synchronized (this) {
            observers.remove(observer);
        }
    }

    public boolean hasObservers() {
        synchronized (this) {
            return !observers.isEmpty();
        }
    }

    protected void setValue(T newValue) {
        List<Observer<? super T>> current;
        synchronized (this) {
            value = newValue;
            set = true;
            current = new ArrayList<>(observers);
        }
        for (Observer<? super T> observer : current) {
            observer.onChanged(newValue);
        }
    }

    protected void postValue(T newValue) {
        new Handler(Looper.getMainLooper()).post(() -> setValue(newValue));
    }
}

// The observers registered with one source; each receives every value dispatched to the holder.
package app.observers;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Holder {
    public final Collection<Observer> observers = new CopyOnWriteArrayList<>();

    public void dispatch(Object value) {
        for (Observer observer : this.observers) {
            observer.onChanged(value);
        }
    }
}

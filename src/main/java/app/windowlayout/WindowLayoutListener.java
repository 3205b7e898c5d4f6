/*
 * Caches the most recent window layout and fans each new one out to registered callbacks. Layout
 * updates arrive through accept, are converted by WindowLayoutConverter, stored, then pushed to
 * every listener. A newly added listener first gets the cached layout and then joins the set. One
 * lock guards both the cached layout and the listener set, so a listener is never registered
 * between an update and its delivery.
 */
package app.windowlayout;

import android.content.Context;

import androidx.window.extensions.core.util.function.Consumer;
import androidx.window.extensions.layout.WindowLayoutInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.concurrent.locks.ReentrantLock;

import androidx.window.layout.WindowLayoutData;

public final class WindowLayoutListener implements java.util.function.Consumer, Consumer {
    public final Context context;
    /**
     * Held while listeners run, so a listener that calls back into this object on the same thread
     * re-enters without deadlock.
     */
    public final ReentrantLock lock;
    /**
     * Delivers in registration order and ignores a second add of the same listener.
     */
    public final LinkedHashSet listeners;
    /**
     * Null until the first update arrives.
     */
    public WindowLayoutData layoutInfo;

    public WindowLayoutListener(Context context) {
        this.context = context;
        this.lock = new ReentrantLock();
        this.listeners = new LinkedHashSet();
    }

    // Converts the new layout, stores it and forwards it to every registered listener.
    public final void onWindowLayoutChanged(WindowLayoutInfo windowLayoutInfo) {
        this.lock.lock();
        try {
            this.layoutInfo = WindowLayoutConverter.convert(this.context, windowLayoutInfo);
            // A copy is walked, so a listener may add another one while the update is delivered.
            Iterator it = new ArrayList(this.listeners).iterator();
            while (it.hasNext()) {
                ((androidx.core.util.Consumer) it.next()).accept(this.layoutInfo);
            }
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Bridges the untyped Consumer callback; the cast throws unless the value is a
     * WindowLayoutInfo.
     */
    @Override
    public final void accept(Object value) {
        onWindowLayoutChanged((WindowLayoutInfo) value);
    }

    // Registers a listener and immediately hands it the last known layout, if any.
    public final void addListener(androidx.core.util.Consumer<WindowLayoutData> layoutConsumer) {
        this.lock.lock();
        try {
            WindowLayoutData windowLayoutData = this.layoutInfo;
            if (windowLayoutData != null) {
                // The replay runs before the add and under the lock, so the listener gets the
                // cached layout once and is not called again for it by a concurrent update.
                layoutConsumer.accept(windowLayoutData);
            }
            this.listeners.add(layoutConsumer);
        } finally {
            this.lock.unlock();
        }
    }
}

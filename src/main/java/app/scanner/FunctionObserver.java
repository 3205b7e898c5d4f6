/*
 * Adapts a Function1 to the lifecycle Observer interface, and onChanged forwards each value to it.
 * Equality and hashing follow the wrapped function, so two wrappers around one function count as
 * the same observer.
 */
package app.scanner;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

public final class FunctionObserver implements Observer {
    public final Function1 function;

    public FunctionObserver(Function1 function) {
        this.function = function;
    }

    @Override
    public final boolean equals(Object other) {
        if ((other instanceof Observer) && (other instanceof FunctionObserver)) {
            return this.function.equals(((FunctionObserver) other).function);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.function.hashCode();
    }

    @Override
    public final void onChanged(Object value) {
        this.function.invoke(value);
    }
}

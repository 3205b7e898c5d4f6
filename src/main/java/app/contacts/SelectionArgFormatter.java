/*
 * The transform handed to joinToString when an IN list is built: every id becomes one "?"
 * placeholder, because the ids themselves go in as the selection arguments. The kind is the one
 * the caller passes; every kind gives the placeholder.
 */
package app.contacts;

import kotlin.jvm.functions.Function1;

public final class SelectionArgFormatter implements Function1 {
    public final int kind;

    public SelectionArgFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object item) {
        return "?";
    }
}

/*
 * A Target that holds any single object value, fixed at construction.
 */
package app.filesaver;

public final class ObjectTarget<T> implements Target<T> {

    public final Object value;

    public ObjectTarget(Object value) {
        this.value = value;
    }
}

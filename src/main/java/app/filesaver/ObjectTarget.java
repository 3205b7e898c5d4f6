/*
 * A Target that holds any single object value, fixed at construction.
 */
package app.filesaver;

public final class ObjectTarget implements Target {

    public final Object value;

    public ObjectTarget(Object value) {
        this.value = value;
    }
}

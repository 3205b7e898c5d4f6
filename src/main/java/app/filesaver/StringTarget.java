/*
 * A Target that holds one string value, fixed at construction.
 */
package app.filesaver;

public final class StringTarget<T> implements Target<T> {

    public final String value;

    public StringTarget(String value) {
        this.value = value;
    }
}

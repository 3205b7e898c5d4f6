/*
 * The outlined throw of a minimum or first element taken from an empty collection.
 */
package errors;

import java.util.NoSuchElementException;

public final class Errors {
    private Errors() {
    }

    public static void noElement() {
        throw new NoSuchElementException();
    }
}

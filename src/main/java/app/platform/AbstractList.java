/*
 * Base of the shaded Guava copy's read-only list iterators: Guava's UnmodifiableIterator, whose remove
 * always throws UnsupportedOperationException. The int argument is unused.
 */
package app.platform;

import com.google.common.collect.UnmodifiableIterator;

public abstract class AbstractList extends UnmodifiableIterator {
    protected AbstractList(int unused) {
        super();
    }
}

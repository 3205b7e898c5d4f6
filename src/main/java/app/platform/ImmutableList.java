/*
 * Read-only list of the shaded Guava copy. Subclasses give size and get, and the array backing the
 * list with the range of it that holds its elements. Every mutator throws
 * UnsupportedOperationException. subList returns a SubList view sharing this list's elements, and
 * iteration runs through ImmutableListIterator.
 */
package app.platform;

import com.google.common.base.Preconditions;

import java.util.Iterator;
import java.util.ListIterator;
import java.util.RandomAccess;

public abstract class ImmutableList extends java.util.AbstractList implements RandomAccess {
    public ImmutableList() {
    }

    // The array holding the elements; array-backed lists and their views share it.
    public abstract Object[] array();

    // First slot of array() that belongs to this list.
    public abstract int arrayStart();

    // Slot after the last one of array() that belongs to this list.
    public abstract int arrayEnd();

    @Override
    public ImmutableList subList(int fromIndex, int toIndex) {
        Preconditions.checkPositionIndexes(fromIndex, toIndex, size());
        int length = toIndex - fromIndex;
        if (length == size()) {
            return this;
        }
        return new SubList(this, fromIndex, length);
    }

    @Override
    public Iterator iterator() {
        return listIterator();
    }

    @Override
    public ListIterator listIterator() {
        return listIterator(0);
    }

    @Override
    public ListIterator listIterator(int index) {
        return new ImmutableListIterator(this, index);
    }
}

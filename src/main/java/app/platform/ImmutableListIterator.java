/*
 * Read-only list iterator over an ImmutableList. index is the cursor between elements: next moves
 * it forward and previous moves it back. size is fixed at construction, and add and set always
 * throw UnsupportedOperationException.
 */
package app.platform;

import java.util.ListIterator;

import com.google.common.base.Preconditions;
import com.google.common.collect.UnmodifiableIterator;

import diagnostics.Failures;

public final class ImmutableListIterator extends UnmodifiableIterator implements ListIterator {
    public final ImmutableList list;
    public int index;
    public final int size;

    public ImmutableListIterator(ImmutableList list, int index) {
        int size = list.size();
        // The start index is checked against the list size before any field is set; hasNext and
        // hasPrevious then treat 0..size as the cursor range.
        Preconditions.checkPositionIndex(index, size);
        this.size = size;
        this.index = index;
        this.list = list;
    }

    public final Object getElement(int index) {
        return this.list.get(index);
    }

    @Override // java.util.ListIterator
    public final void add(Object element) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.ListIterator, java.util.Iterator
    public final boolean hasNext() {
        return this.index < this.size;
    }

    @Override // java.util.ListIterator
    public final boolean hasPrevious() {
        return this.index > 0;
    }

    @Override // java.util.ListIterator, java.util.Iterator
    public final Object next() {
        // At the end, Failures.missingElement throws NoSuchElementException; index is unchanged.
        if (!hasNext()) {
            Failures.missingElement();
            return null;
        }
        // Post-increment: with index 2, next returns element 2 and leaves index at 3, so a
        // following previous returns element 2 again.
        return getElement(this.index++);
    }

    @Override // java.util.ListIterator
    public final int nextIndex() {
        return this.index;
    }

    @Override // java.util.ListIterator
    public final Object previous() {
        if (!hasPrevious()) {
            Failures.missingElement();
            return null;
        }
        // Pre-decrement mirrors next: index 3 yields element 2 and leaves index at 2.
        return getElement(--this.index);
    }

    @Override // java.util.ListIterator
    public final int previousIndex() {
        return this.index - 1;
    }

    @Override // java.util.ListIterator
    public final void set(Object element) {
        throw new UnsupportedOperationException();
    }
}

/*
 * Window over another ImmutableList: offset and length select a range, reads are shifted by
 * offset, and the element array is shared with the backing list.
 */
package app.platform;

import com.google.common.base.Preconditions;

public final class SubList extends ImmutableList {
    public final ImmutableList backingList;
    public final transient int offset;
    public final transient int length;

    public SubList(ImmutableList backingList, int offset, int length) {
        this.backingList = backingList;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final int arrayEnd() {
        // Array bounds add this window's offset to the backing list's own start, so nested views
        // still point at the right slots.
        return this.backingList.arrayStart() + this.offset + this.length;
    }

    @Override
    public final int arrayStart() {
        return this.backingList.arrayStart() + this.offset;
    }

    @Override
    public final Object[] array() {
        return this.backingList.array();
    }

    @Override // java.util.List
    public final ImmutableList subList(int fromIndex, int toIndex) {
        Preconditions.checkPositionIndexes(fromIndex, toIndex, this.length);
        // Nested ranges go straight to the backing list: with offset 2 and length 5, subList(1, 3)
        // becomes backingList.subList(3, 5), so views don't chain.
        return this.backingList.subList(fromIndex + this.offset, toIndex + this.offset);
    }

    @Override // java.util.List
    public final Object get(int index) {
        Preconditions.checkElementIndex(index, this.length);
        return this.backingList.get(index + this.offset);
    }

    @Override // java.util.List, java.util.Collection
    public final int size() {
        return this.length;
    }
}

/*
 * Builds an ImmutableList over a plain array and checks subList views, the array offsets of nested
 * views, listIterator movement and bounds, and the refusal of every change and out-of-range index.
 */
package app.platform;

import static org.junit.Assert.*;

import java.util.*;
import org.junit.Test;

// Sub-lists and iterators over an ImmutableList (plain array-backed list as Guava's own would be).
public class ImmutableListViewsTest {
    /**
     * The backing range is the whole varargs array; views report their start and end as offsets
     * into this same array.
     */
    private static ImmutableList of(Object... a) {
        return new ImmutableList() {
            public Object[] array() { return a; }
            public int arrayStart() { return 0; }
            public int arrayEnd() { return a.length; }
            public Object get(int i) { return a[i]; }
            public int size() { return a.length; }
        };
    }

    /**
     * Six elements, a to f, shared read-only by every test.
     */
    private static final ImmutableList LIST = of("a", "b", "c", "d", "e", "f");

    @Test
    public void viewsReadTheRightElements() {
        ImmutableList sub = LIST.subList(1, 5);
        assertEquals(Arrays.asList("b", "c", "d", "e"), new ArrayList<>(sub));
        ImmutableList nested = sub.subList(1, 3);
        assertEquals(Arrays.asList("c", "d"), new ArrayList<>(nested));
        // subList(1, 3) of subList(1, 5) starts at 1 + 1 = 2 and ends at 1 + 3 = 4 in the backing
        // array, which holds c and d.
        assertEquals(2, nested.arrayStart());
        assertEquals(4, nested.arrayEnd());
        // A subList covering the full range returns the list itself rather than a new view.
        assertSame(LIST, LIST.subList(0, 6));
        // Over [b, c, d, e] starting at index 2, next gives d, previous steps back over d again,
        // then c, leaving previousIndex at 0.
        ListIterator it = sub.listIterator(2);
        assertEquals("d", it.next());
        assertEquals("d", it.previous());
        assertEquals("c", it.previous());
        assertEquals(0, it.previousIndex());
    }

    @Test
    public void iteratorStopsAtBothEnds() {
        // Over [e, f] the iterator starts at the end, so next throws; two previous calls reach the
        // start, a third throws, and nextIndex is 0.
        ListIterator it = LIST.subList(4, 6).listIterator(2);
        assertFalse(it.hasNext());
        assertThrows(NoSuchElementException.class, it::next);
        it.previous();
        it.previous();
        assertThrows(NoSuchElementException.class, it::previous);
        assertEquals(0, it.nextIndex());
    }

    @Test
    public void viewsRefuseChangesAndBadIndices() {
        ImmutableList sub = LIST.subList(1, 5);
        ListIterator it = sub.listIterator();
        it.next();
        assertThrows(UnsupportedOperationException.class, it::remove);
        assertThrows(UnsupportedOperationException.class, () -> it.set("x"));
        assertThrows(UnsupportedOperationException.class, () -> it.add("x"));
        assertThrows(UnsupportedOperationException.class, () -> sub.set(0, "x"));
        assertThrows(UnsupportedOperationException.class, () -> sub.remove(0));
        // The view holds 4 elements, so index 4, a start after the end, an end of 5 and an
        // iterator start of 5 are all out of range.
        assertThrows(IndexOutOfBoundsException.class, () -> sub.get(4));
        assertThrows(IndexOutOfBoundsException.class, () -> sub.subList(3, 2));
        assertThrows(IndexOutOfBoundsException.class, () -> sub.subList(0, 5));
        assertThrows(IndexOutOfBoundsException.class, () -> sub.listIterator(5));
    }
}

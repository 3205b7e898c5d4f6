/*
 * Index checks of the shaded Guava copy, handing on to Guava's Preconditions.
 */
package app.platform;

public final class Preconditions {
    private Preconditions() {
    }

    // start..end must be a range within 0..size.
    public static void checkRange(int start, int end, int size) {
        com.google.common.base.Preconditions.checkPositionIndexes(start, end, size);
    }

    // index must name an element of a list of the given size.
    public static void checkIndex(int index, int size) {
        com.google.common.base.Preconditions.checkElementIndex(index, size);
    }

    // index must be a cursor position (0..size) of a list of the given size.
    public static void checkPosition(int index, int size) {
        com.google.common.base.Preconditions.checkPositionIndex(index, size);
    }
}

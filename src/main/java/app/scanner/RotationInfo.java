/*
 * Holds the current image rotation (an ImageRotation, or null before the first one is known);
 * the scanner updates it as the display turns and the frame writer reads it.
 */
package app.scanner;

public final class RotationInfo {
    private volatile Object current;

    public Object getCurrent() {
        return current;
    }

    public void setCurrent(Object current) {
        this.current = current;
    }
}

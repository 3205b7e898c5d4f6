/*
 * The rotation to give the frames handed out as images: the device orientation they follow.
 */
package app.scanner;

public final class ImageRotation {
    public final Orientation orientation;

    public ImageRotation(Orientation orientation) {
        this.orientation = orientation;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ImageRotation && ((ImageRotation) other).orientation == orientation;
    }

    @Override
    public int hashCode() {
        return orientation.hashCode();
    }

    @Override
    public String toString() {
        return "ImageRotation(" + orientation + ")";
    }
}

/*
 * How the device is held, with the clockwise turn (in degrees) that makes a back-camera frame,
 * whose sensor is mounted landscape, upright for that orientation.
 */
package app.scanner;

public enum Orientation {
    PORTRAIT_UP(90),
    LANDSCAPE_LEFT(0),
    PORTRAIT_DOWN(270),
    LANDSCAPE_RIGHT(180);

    private final int degrees;

    Orientation(int degrees) {
        this.degrees = degrees;
    }

    public int getDegrees() {
        return degrees;
    }

    // The orientation for a display rotation (Surface.ROTATION_0 .. ROTATION_270).
    public static Orientation fromDisplayRotation(int rotation) {
        switch (rotation) {
            case 1:
                return LANDSCAPE_LEFT;
            case 2:
                return PORTRAIT_DOWN;
            case 3:
                return LANDSCAPE_RIGHT;
            default:
                return PORTRAIT_UP;
        }
    }
}

// Something a Data message hands over for release (a surface, a reader, a session).
package app.camera;

public interface Releasable {
    void release();
}

// Something a Data message hands over for release (a surface, a reader, a session).
package x;

public interface Releasable {
    void release();
}

// Stand-in for camera2-pipe's open result: the request when opened (kind 2), the error when it
// failed (kind 1).
package backend;

public final class OpenResult {
    public final Object request;
    public final Object error;
    public final int kind;

    public OpenResult(Object request, Object error, int kind) {
        this.request = request;
        this.error = error;
        this.kind = kind;
    }
}

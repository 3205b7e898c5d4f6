// Stand-in for camera-core's DeferrableSurface: a surface that arrives later, or fails.
package capture;

import android.view.Surface;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

public final class DeferrableSurface {
    private final SettableFuture<Surface> surface = SettableFuture.create();

    /**
     * This future fails only through fail() in this stub; camera-core's DeferrableSurface can also
     * be closed, which fails it.
     */
    public ListenableFuture<Surface> surfaceFuture() {
        return this.surface;
    }

    public void provideSurface(Surface value) {
        this.surface.set(value);
    }

    public void fail(Throwable error) {
        this.surface.setException(error);
    }
}

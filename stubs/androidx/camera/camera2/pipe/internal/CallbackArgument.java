// Stand-in for a camera2-pipe type that the no-op callback of ContactConverter 14 receives; the code
// only checks it for null and reads nothing from it.
package androidx.camera.camera2.pipe.internal;

public final class CallbackArgument {
}

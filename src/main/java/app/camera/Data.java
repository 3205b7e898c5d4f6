/*
 * A data message of the camera request channel: the pair of resources it carries, released first
 * then second by CameraSuspendLambda 13 (which names it ReleasePair). Either may be null.
 */
package app.camera;

import androidx.camera.camera2.pipe.internal.Message;

public final class Data implements Message {
    public final Releasable first;
    public final Releasable second;

    public Data(Releasable first, Releasable second) {
        this.first = first;
        this.second = second;
    }
}

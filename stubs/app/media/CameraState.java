// Stand-in for camera2-pipe's CameraState: the lifecycle state of one camera open.
package app.media;

public abstract class CameraState {
}

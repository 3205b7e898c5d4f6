// Stand-in for camera2-pipe's CameraPipeLifetime.ShutdownType: the order shutdown actions run in.
package y;

public enum e {
    CAMERA,
    SCOPE,
    THREAD
}

// Stand-in for CameraX's UseCase (androidx.camera.core): something a camera is bound to do (preview, image
// analysis, capture).
package androidx.camera.core;

public abstract class UseCase {
}

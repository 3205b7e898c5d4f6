// Stand-in for camera-pipe-integration's UseCaseCamera, the camera being the host: it becomes
// ready (or is closed) once, and each capture it takes completes, or fails with the camera-closed
// ImageCaptureException when the camera closed first.
package app.http

import androidx.camera.core.ImageCaptureException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

class UseCaseCamera {
    private val ready = CompletableDeferred<Boolean>()

    @Volatile
    var closed = false
        private set

    @JvmField
    val captured = java.util.concurrent.CopyOnWriteArrayList<StillCaptureRequest?>()

    fun setReady() {
        ready.complete(true)
    }

    fun close() {
        closed = true
        ready.complete(false)
    }

    suspend fun awaitReady(): Boolean = ready.await()

    fun capture(request: StillCaptureRequest?): Deferred<Unit> {
        if (closed) {
            return CompletableDeferred<Unit>().apply {
                completeExceptionally(ImageCaptureException(ImageCaptureException.ERROR_CAMERA_CLOSED, "Camera is closed", null))
            }
        }
        captured.add(request)
        return CompletableDeferred(Unit)
    }
}

// Stand-in for camera2-pipe's camera controller and its open callback, the camera being the host:
// openCamera opens the camera through a CameraOpenRequest and answers the opened request, or null
// when it failed, the failure going to the callback; awaitClosed returns once close was called.
package app.media

import android.hardware.camera2.CameraManager
import android.os.Handler
import app.camera.CameraError
import backend.CameraOpenRequest
import backend.CameraStateOpen
import backend.CameraStateUnopened
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.first

class CameraController(private val cameraManager: CameraManager, private val handler: Handler) {
    private val closed = CompletableDeferred<Unit>()

    @Volatile
    var request: CameraOpenRequest? = null
        private set

    suspend fun openCamera(cameraId: String, callback: CameraOpenCallback): CameraStateResult? {
        val opening = CameraOpenRequest(cameraId)
        request = opening
        opening.open(cameraManager, handler)
        val state = opening.states.first { it !is CameraStateUnopened }
        if (state is CameraStateOpen) {
            return CameraStateResult(opening, null)
        }
        callback.onFailure((state as? CameraStateClosed)?.error ?: CameraError(CameraError.ERROR_CAMERA_DISCONNECTED))
        return null
    }

    suspend fun awaitClosed() {
        closed.await()
    }

    fun close() {
        request?.close()
        closed.complete(Unit)
    }
}

/** The open callback: its failure signal carries the error a failed open ended with. */
class CameraOpenCallback {
    private val failure = CompletableDeferred<CameraStateResult?>()

    fun onFailure(error: CameraError) {
        failure.complete(CameraStateResult(null, error))
    }

    suspend fun awaitFailure(): CameraStateResult? = failure.await()
}

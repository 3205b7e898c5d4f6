// Stand-in for camera-pipe-integration's StillCaptureRequestControl: the current camera, the queue
// of requests waiting for one (SurfaceSetupTask kinds 0 and 1 fill and drain it under the mutex),
// and submit, which hands a request to a camera. Its host scope runs the retries.
package app.http

import java.util.LinkedList
import java.util.Queue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.sync.Mutex

class StillCaptureRequestControl(scope: CoroutineScope) {
    class Host(@JvmField val scope: CoroutineScope)

    @JvmField
    val host = Host(scope)

    @JvmField
    val mutex = Mutex()

    @JvmField
    val pendingRequests: Queue<StillCaptureRequest?> = LinkedList()

    @Volatile
    @JvmField
    var currentCamera: UseCaseCamera? = null

    fun submit(request: StillCaptureRequest?, camera: UseCaseCamera): Deferred<Unit> = camera.capture(request)

    fun setCamera(camera: UseCaseCamera?) {
        currentCamera = camera
    }
}

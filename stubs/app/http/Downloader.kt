// Stand-in for camera-pipe-integration's UseCaseCameraRequestControlImpl: its graph hands out the
// one session (acquireSession waits while another holder has it; closing the lease releases it;
// a closed graph refuses with CancellationException); runRequest applies a request's parameters.
package app.http

import app.callback.ResultCallback
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.sync.Mutex
import java.util.concurrent.CancellationException

class Downloader(session: CaptureSession) {
    class Graph(private val session: CaptureSession) {
        private val mutex = Mutex()

        @Volatile
        private var closed = false

        suspend fun acquireSession(): CaptureSession {
            if (closed) throw CancellationException("CameraGraph is closed")
            mutex.lock()
            if (closed) {
                mutex.unlock()
                throw CancellationException("CameraGraph is closed")
            }
            session.onRelease = Runnable { mutex.unlock() }
            return session
        }

        fun close() {
            closed = true
        }
    }

    class Controller(@JvmField val graph: Graph)

    @JvmField
    val controller = Controller(Graph(session))

    suspend fun runRequest(config: RequestConfig, params: Map<String, Any?>, callback: ResultCallback) {
        controller.graph.acquireSession().use { session ->
            session.update3A(params, RequestPriority.DEFAULT, UpdateMode.STANDARD).await()
        }
        callback.onComplete(config, params)
    }

    companion object {
        @JvmField
        val UNAVAILABLE_RESULT: Deferred<CaptureSession.Result3A> = CompletableDeferred(CaptureSession.Result3A.SUBMIT_FAILED)
    }
}

// Stand-in for camera-pipe-integration's UseCaseSurfaceManager: hands out the session's surfaces
// (getSurfaces awaits them through CameraSuspendLambda 2 within a timeout) for its setup job
// (SurfaceSetupTask kind 2), tracks the surfaces in use, and completes the stop signal once a
// stop was asked for and no surface is in use any more.
package camerapipe

import android.view.Surface
import app.graph.StreamGraph
import app.stream.StreamId
import camera.flow.CameraSuspendLambda
import capture.DeferrableSurface
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.withTimeout

class UseCaseSurfaceManager {
    @JvmField
    val lock = Any()

    @JvmField
    var stopSignal: CompletableDeferred<Any?>? = null

    @JvmField
    var setupJob: Job? = null

    @JvmField
    val surfaceTracker = SurfaceTracker()

    @JvmField
    var session: Any? = null

    /** Each resolved surface and the deferred surface it came from. */
    @JvmField
    var activeSurfaces: Map<Surface, DeferrableSurface> = emptyMap()

    /** The streams configured so far, in order. */
    @JvmField
    val configured = mutableListOf<StreamId>()

    @JvmField
    var surfaceListener: SurfaceListener = SurfaceListener { streamId, _, _ -> synchronized(lock) { configured.add(streamId) } }

    fun interface SurfaceListener {
        fun onSurfaceConfigured(streamId: StreamId, surface: DeferrableSurface, graph: StreamGraph)
    }

    class SurfaceTracker {
        /** Surfaces the camera still holds; released one by one. */
        @JvmField
        val inUse = LinkedHashSet<DeferrableSurface>()

        /** Surfaces the current session was configured with. */
        @JvmField
        val configured = LinkedHashSet<DeferrableSurface>()

        /** Forgets the session's configuration; surfaces still held stay in use until released. */
        fun reset() {
            configured.clear()
        }
    }

    /** The surfaces of the deferred ones, in order (null for one that failed), within the timeout. */
    @Suppress("UNCHECKED_CAST")
    suspend fun getSurfaces(surfaces: List<DeferrableSurface>, timeoutMillis: Long): List<Surface?> =
        withTimeout(timeoutMillis) {
            (CameraSuspendLambda(surfaces, null, 2) as suspend CoroutineScope.() -> Any?).invoke(this) as List<Surface?>
        }

    /** Called under lock: the surfaces now active are the ones in use. */
    fun updateActiveSurfaces() {
        surfaceTracker.configured.clear()
        surfaceTracker.configured.addAll(activeSurfaces.values)
        surfaceTracker.inUse.addAll(activeSurfaces.values)
        tryFinishStop()
    }

    /** A surface the camera no longer uses. */
    fun surfaceReleased(surface: DeferrableSurface) {
        synchronized(lock) {
            surfaceTracker.inUse.remove(surface)
            tryFinishStop()
        }
    }

    /** Called under lock: completes the stop signal once nothing is in use. */
    fun tryFinishStop() {
        val signal = stopSignal ?: return
        if (surfaceTracker.inUse.isEmpty()) {
            signal.complete(Unit)
        }
    }
}

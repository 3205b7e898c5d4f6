/*
 * Relays the values of a flow to a progress callback and maps failures to error events emitted on
 * a collector. The wrapped flow is the only shared state; handleError is meant for a catch path
 * and lets throwables that are not an Exception propagate.
 */
package app.download

import com.iamv4g.file_saver_ffi.models.ProgressCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.models.SaveError
import app.models.SaveEvent

internal class ProgressCollector(
    private val flow: Flow<Any>
) {
    // Forwards every value of the flow to the progress callback.
    suspend fun collect(scope: CoroutineScope, onProgress: ProgressCallback) {
        flow.collect { progress -> (progress as SaveEvent).let { onProgress.onEvent(it.type, it.value, it.first, it.second) } }
    }

    // Turns a failure of the flow into an error event; other throwables are rethrown.
    suspend fun handleError(collector: FlowCollector<Any>, e: Throwable) {
        when (e) {
            is SecurityException -> {
                collector.emit(SaveError("PERMISSION_DENIED", "Permission denied: ${e.message}", null))
            }
            is Exception -> {
                collector.emit(SaveError("PLATFORM_ERROR", "Unexpected error: ${e.message ?: "Unknown error"}", null))
            }
            else -> throw e
        }
    }
}

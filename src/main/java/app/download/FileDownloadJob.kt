/*
 * Drives one download, either into a MediaStore location through run or into a given FileTarget
 * through downloadTo. run first ensures storage permission, then builds the target from the
 * constructor fields and collects the flow the callback returns into the caller's collector.
 * downloadTo announces the start on a producer channel, runs the download, turns known failures
 * into SaveError values and then closes the channel. For downloadTo (built by StreamSaveCoroutine)
 * extensionOrUrl, mimeTypeOrHeaders and conflictOrTimeout hold the URL, the headers JSON and the
 * timeout in ms, and saver and callback are null; for run they hold the extension, the MIME type
 * and the conflict policy's number.
 */
package app.download

import com.iamv4g.file_saver_ffi.FileSaver
import app.export.FileTarget
import app.export.MediaStoreTarget
import app.export.StorageBackend
import app.filesaver.UrlUtils
import app.http.SurfaceSetupTask
import java.util.concurrent.CancellationException
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.models.ConflictPolicy
import app.models.SaveStarted
import app.models.SaveError
import app.models.FileType
import app.models.SaveLocation
import app.errors.DownloadException
import app.platform.ErrorReporter

internal class FileDownloadJob(
    private val saver: FileSaver?,
    private val extensionOrUrl: String,
    private val mimeTypeOrHeaders: String,
    private val conflictOrTimeout: Int,
    private val locationIndex: Int,
    private val subPath: String,
    private val baseName: String,
    private val callback: ((MediaStoreTarget, ConflictPolicy) -> Flow<Any>)?
) {
    suspend fun run(collector: FlowCollector<Any>) {
        saver!!.ensureStoragePermission()
        val fileType = FileType(extensionOrUrl, mimeTypeOrHeaders)
        val policy = ConflictPolicy.fromValue(conflictOrTimeout)
        // An out-of-range locationIndex, such as 7 when fewer entries exist, falls back to DOWNLOADS
        // instead of throwing.
        val location = SaveLocation.entries.getOrElse(locationIndex) { SaveLocation.DOWNLOADS }
        val target = MediaStoreTarget(fileType, subPath, location, baseName)
        val flow = callback!!(target, policy)
        flow.collect(collector)
    }

    suspend fun downloadTo(scope: ProducerScope<Any>, target: FileTarget, conflict: ConflictPolicy, backend: StorageBackend) {
        scope.trySend(SaveStarted)
        try {
            // Failures raised while reporting these errors fall through to the outer handlers.
            try {
                suspendCoroutineUninterceptedOrReturn { UrlUtils.fetch(extensionOrUrl, mimeTypeOrHeaders, conflictOrTimeout, SurfaceSetupTask(target, scope, backend, conflict), it) }
            } catch (e: DownloadException) {
                scope.send(SaveError("NETWORK_ERROR", e.message ?: "Download failed", e.statusCode))
            } catch (e: IllegalArgumentException) {
                ErrorReporter.report(scope, "INVALID_INPUT", e.message ?: "Invalid request headers")
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: SecurityException) {
            scope.send(SaveError("PERMISSION_DENIED", "Permission denied: ${e.message}", null))
        } catch (e: Exception) {
            scope.send(SaveError("PLATFORM_ERROR", "Unexpected error: ${e.message ?: "Unknown error"}", null))
        }
        // Closing comes after every send, so any error event reaches the consumer before the
        // channel ends.
        scope.close()
        scope.awaitClose()
    }
}

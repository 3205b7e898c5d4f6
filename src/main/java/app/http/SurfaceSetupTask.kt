/*
 * Runs one of several suspending jobs chosen by an integer kind, with each job's inputs carried in
 * five untyped slots whose meaning depends on that kind. Each secondary constructor fixes the kind
 * and places its arguments in the slots that job later casts back. invoke() sends control to one
 * private method, which reads its slots and, for storage work, moves blocking I/O onto
 * Dispatchers.IO. The save-file job on devices below API 29 builds a second instance of this class
 * with kind 5 and runs it, so those two jobs share one slot layout: location, sub-directory, name,
 * file type, then policy.
 */
package app.http

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import app.bridge.ResultHandler
import app.download.SaveFileCoroutine
import app.errors.DownloadException
import app.export.CompletedTarget
import app.export.StorageBackend
import app.export.FileTarget
import app.export.ProgressListener
import app.export.PendingOutput
import app.filesaver.copyStreamCoroutine
import app.filesaver.CreateFileTarget
import app.filesaver.ExistingFileTarget
import app.filesaver.FileDestination
import app.filesaver.StorageHelper
import app.filesaver.StreamSource
import app.graph.StreamGraph
import app.media.MediaStoreSaver
import app.models.ConflictPolicy
import app.models.FileType
import app.models.SaveLocation
import app.session.SurfaceSessionConfig
import app.stream.StreamId
import app.surface.DeferredSurface
import app.surface.SurfaceClosedException
import app.contacts.ContactLookup
import app.platform.ErrorReporter
import app.platform.StorageErrorClassifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.CancellationException

/**
 * Suspending task whose work is chosen by [kind]:
 * 0 submits or queues a still capture request, 1 drains queued requests,
 * 2 sets up surfaces, 3 copies a stream into a file target,
 * 4 saves a file and 5 creates the target file in public storage.
 */
class SurfaceSetupTask private constructor(
    private val kind: Int,
    private val context: Context?,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val fifth: Any?
) : suspend (Any?) -> Any? {

    /**
     * General form with the kind as the last argument; it is the only way to build kinds 2 and 5,
     * and the caller must place the slots in the order the chosen job casts them, or invoke fails
     * with a ClassCastException.
     */
    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        fourth: Any?,
        fifth: Any?,
        kind: Int
    ) : this(kind, null, first, second, third, fourth, fifth)

    /**
     * Fixes kind 4 and reorders the arguments into the slots saveFile reads: file type first, name
     * second, location third, sub-directory fourth, policy fifth.
     */
    constructor(
        context: Context,
        baseName: String?,
        subDirectory: String?,
        conflictPolicy: ConflictPolicy,
        fileType: FileType,
        location: SaveLocation
    ) : this(4, context, fileType, baseName, location, subDirectory, conflictPolicy)

    /**
     * Kind 1 keeps the control in the second slot, which is where drainPending reads it.
     */
    constructor(control: StillCaptureRequestControl) : this(1, null, null, control, null, null, null)

    constructor(
        control: StillCaptureRequestControl,
        camera: UseCaseCamera,
        request: StillCaptureRequest?
    ) : this(0, null, request, null, null, control, camera)

    /**
     * Kind 3 leaves the first slot empty; copyStream reads writer, handler, context holder and
     * policy from slots two to five.
     */
    constructor(
        writer: FileTarget,
        handler: ResultHandler,
        contextHolder: StorageBackend,
        conflictPolicy: ConflictPolicy
    ) : this(3, null, null, writer, handler, contextHolder, conflictPolicy)

    /**
     * The receiver matters only for kinds 2 and 3, where it is cast to a CoroutineScope or a
     * StreamSource; every kind other than 0 to 4 falls through to createTarget.
     */
    override suspend fun invoke(receiver: Any?): Any? {
        return when (kind) {
            0 -> submitPending()
            1 -> drainPending()
            2 -> runSurfaces(receiver as CoroutineScope)
            3 -> copyStream(receiver as StreamSource)
            4 -> saveFile()
            else -> createTarget()
        }
    }

    /**
     * Hands the request straight to the control's current camera when one exists and differs from
     * the camera given here; otherwise it queues the request for a later camera and logs that it
     * will be retried.
     */
    private suspend fun submitPending(): Any? {
        val control = fourth as StillCaptureRequestControl
        val camera = fifth as UseCaseCamera
        val request = first as StillCaptureRequest?
        var needsRetry = true
        val current = control.currentCamera
        if (current != null && camera != current) {
            val deferred = control.submit(request, current)
            // The completion handler is given the control, the deferred result, the request and
            // the camera it was sent to, so it can act on the outcome of that submission.
            deferred.invokeOnCompletion { ContactLookup(control, deferred, current, request).invoke(it) }
            needsRetry = false
        }
        if (!needsRetry) {
            return Unit
        }
        // The queue is changed only while the control's mutex is held, the same lock drainPending
        // takes before it empties the queue.
        control.mutex.lock()
        try {
            control.pendingRequests.add(request)
        } finally {
            control.mutex.unlock()
        }
        if (ContactLookup.debugEnabled("CXCP")) {
            Log.d(
                "CXCP",
                "StillCaptureRequestControl: failed to submit $request, will be retried with a future UseCaseCamera"
            )
        }
        return Unit
    }

    /**
     * Does nothing when there is no current camera or when awaitReady() reports false; only a
     * ready camera leads to the queue being emptied.
     */
    private suspend fun drainPending(): Any? {
        val control = second as StillCaptureRequestControl
        val camera = control.currentCamera ?: return Unit
        if (!camera.awaitReady()) {
            return Unit
        }
        control.mutex.lock()
        try {
            while (!control.pendingRequests.isEmpty()) {
                val request = control.pendingRequests.poll()
                val deferred = control.submit(request, camera)
                deferred.invokeOnCompletion { ContactLookup(control, deferred, camera, request).invoke(it) }
            }
        } finally {
            control.mutex.unlock()
        }
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun runSurfaces(scope: CoroutineScope): Boolean {
        val sessionConfig = first as SurfaceSessionConfig
        val surfaceManager = second as SurfaceManager
        val deferredSurfaces = third as List<DeferredSurface>
        val surfaceToStream = fourth as Map<DeferredSurface, StreamId>
        val graph = fifth as StreamGraph
        // Throws IllegalStateException when the session's validation state is not valid, before
        // any surface is requested.
        check(sessionConfig.validation.value.isValid())
        val surfaces = try {
            // Waits at most 5000 ms; the result list is parallel to deferredSurfaces, so index i
            // holds the surface for deferredSurfaces[i].
            surfaceManager.getSurfaces(deferredSurfaces, 5000L)
        } catch (e: SurfaceClosedException) {
            if (ContactLookup.warnEnabled()) {
                Log.w("CXCP", "Failed to get Surfaces: Surfaces closed", e)
            }
            // The closed surface named by the exception is reported to the session so it can be
            // marked invalid.
            sessionConfig.reportInvalidSurface(e.surface)
            return false
        } catch (e: TimeoutCancellationException) {
            if (ContactLookup.warnEnabled()) {
                Log.w("CXCP", "Failed to get Surfaces within 5000 ms")
            }
            return false
        }
        if (!scope.isActive || surfaces.isEmpty()) {
            if (ContactLookup.logEnabled()) {
                Log.i(
                    "CXCP",
                    "Failed to get Surfaces: isActive=${scope.isActive}, surfaces=$surfaces"
                )
            }
            return false
        }
        // Only the first null is reported: for results [s0, null, null] indexOf(null) is 1, so
        // deferredSurfaces[1] is passed on.
        if (surfaces.isEmpty() || surfaces.contains(null)) {
            if (ContactLookup.warnEnabled()) {
                Log.w("CXCP", "Surface setup failed: Some Surfaces are invalid")
            }
            sessionConfig.reportInvalidSurface(deferredSurfaces[surfaces.indexOf(null)])
            return false
        }
        // Replaces the whole active map under the manager's lock before the change is announced
        // through updateActiveSurfaces.
        synchronized(surfaceManager.lock) {
            // associateBy makes each resolved surface the key and its deferred surface the value;
            // if two deferred surfaces resolve to one surface, the later one wins.
            surfaceManager.activeSurfaces = deferredSurfaces.associateBy {
                checkNotNull(surfaces[deferredSurfaces.indexOf(it)])
            }
            surfaceManager.updateActiveSurfaces()
        }
        // Each stream gets its surface in the graph first, and only then is the listener told,
        // with the graph passed along.
        for ((deferredSurface, streamId) in surfaceToStream) {
            val surface = surfaces[deferredSurfaces.indexOf(deferredSurface)]
            if (ContactLookup.debugEnabled("CXCP")) {
                Log.d("CXCP", "Configured $surface for $streamId")
            }
            graph.setSurface(streamId, surface)
            surfaceManager.surfaceListener.onSurfaceConfigured(streamId, deferredSurface, graph)
        }
        if (ContactLookup.logEnabled()) {
            Log.i("CXCP", "Surface setup complete")
        }
        return true
    }

    /**
     * Opens the target through the writer; a null target ends the job with no event, and an
     * already completed target is reported as a success without any copying.
     */
    private suspend fun copyStream(source: StreamSource) {
        val handler = third as ResultHandler
        val context = (fourth as StorageBackend).context
        val writer = second as FileTarget
        val conflictPolicy = fifth as ConflictPolicy
        val target = writer.openTarget(handler, context, conflictPolicy) ?: return
        when (target) {
            is CompletedTarget -> {
                ErrorReporter.report(handler, target)
                return
            }
            is PendingOutput -> {
                try {
                    // a negative length means the length is not known
                    val length: Long? = source.length.takeIf { it >= 0L }
                    // The copy runs on the IO dispatcher and receives the known length or null,
                    // and the finalizer gets the same value.
                    withContext(
                        Dispatchers.IO,
                        { copyStreamCoroutine(
                            source.stream,
                            target.output,
                            length,
                            ProgressListener(handler, length, 2)
                        ) }
                    )
                } catch (e: CancellationException) {
                    // Every failure deletes the partially written target first; cancellation and
                    // download errors are then rethrown unchanged.
                    writer.deleteTarget(context, target.uri)
                    throw e
                } catch (e: DownloadException) {
                    writer.deleteTarget(context, target.uri)
                    throw e
                } catch (e: IOException) {
                    // An I/O failure is not rethrown: it is classified into an error code and sent
                    // to the handler, and the job returns normally.
                    writer.deleteTarget(context, target.uri)
                    val errorCode = StorageErrorClassifier.classifyIoError(e)
                    val message = "Failed to write the downloaded data: ${e.message}"
                    ErrorReporter.report(handler, errorCode, message)
                    return
                } catch (e: Exception) {
                    writer.deleteTarget(context, target.uri)
                    throw e
                }
                // Reached only after a copy with no exception, so the writer finishes a target
                // that has been fully written.
                writer.finishTarget(handler, context, target)
            }
        }
    }

    private suspend fun saveFile(): Any? {
        val baseName = second as String?
        val fileType = first as FileType
        // From API 29 the save goes through MediaStoreSaver; older devices write to a public
        // directory path through the kind-5 job.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val context = context as Context
            val location = third as SaveLocation
            val subDirectory = fourth as String?
            val conflictPolicy = fifth as ConflictPolicy
            withContext(
                Dispatchers.IO,
                { MediaStoreSaver.saveToMediaStore(context, fileType, subDirectory, location, baseName as String, conflictPolicy) }
            )
        } else {
            val location = third as SaveLocation
            val subDirectory = fourth as String?
            val conflictPolicy = fifth as ConflictPolicy
            withContext(
                Dispatchers.IO,
                SurfaceSetupTask(location, subDirectory, baseName, fileType, conflictPolicy, 5)
            )
        }
    }

    /**
     * Makes sure the target directory exists, lets the conflict policy resolve the final file, and
     * returns either a finished target for a file that is kept or a writable target with an open
     * stream.
     */
    private suspend fun createTarget(): Any {
        val location = first as SaveLocation
        val subDirectory = second as String?
        StorageHelper.checkSubDir(subDirectory)
        // The public directory is chosen from the save location; a null sub-directory becomes an
        // empty child path, which leaves the file in that public directory itself.
        val environmentDir = Environment.getExternalStoragePublicDirectory(
            StorageHelper.getDirectoryName(location)
        )
        val directory = File(environmentDir, subDirectory ?: "")
        val created = StorageHelper.ensureDirectory(directory)
        // A failure held in the result is turned into an IOException that keeps only its message.
        val failure = created.exceptionOrNull()
        if (failure != null) {
            throw IOException("Failed to create directory: ${failure.message}")
        }
        val baseName = third as String?
        val extension = (fourth as FileType).extension
        val conflictPolicy = fifth as ConflictPolicy
        // Name resolution under the conflict policy runs on the IO dispatcher and must yield one
        // of the two FileDestination cases matched below.
        val resolved = withContext(
            Dispatchers.IO,
            SaveFileCoroutine(directory, baseName, extension, conflictPolicy, null, 1) as suspend CoroutineScope.() -> Any?
        ) as FileDestination
        return when (resolved) {
            is ExistingFileTarget -> CompletedTarget(Uri.fromFile(resolved.file))
            is CreateFileTarget -> {
                val file = resolved.file
                val fileUri = Uri.fromFile(file)
                // The open stream is handed over inside the PendingOutput, and whoever receives
                // the target writes to it; any file it replaced is carried as a separate URI.
                val stream = FileOutputStream(file)
                val originalUri = resolved.replaces?.let { Uri.fromFile(it) }
                PendingOutput(fileUri, stream, originalUri)
            }
        }
    }
}

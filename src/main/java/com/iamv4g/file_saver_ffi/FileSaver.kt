/*
 * Entry of the file_saver_ffi plug-in. The Dart side constructs it over JNI with a Context and
 * calls its methods; every operation answers only through the ProgressCallback it is given. Saves,
 * copies and downloads run on scope, are kept in jobs under the id they return (0 = not started) and
 * can be cancelled with cancel(id). Write sessions are kept in a StorageTask registry under the
 * session id reported by event 3.
 */
package com.iamv4g.file_saver_ffi

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import app.download.ByteWriteAction
import app.download.CallState
import app.download.CompletionCallback
import app.download.DownloadLauncher
import app.download.FileCopyAction
import app.download.FileDownloadJob
import app.download.FileOperationCoroutine
import app.download.ProgressCollector
import app.download.ProgressReporter
import app.download.SaveAction
import app.download.SaveFileCoroutine
import app.errors.DownloadException
import app.export.FileExportCoroutine
import app.export.MediaStoreTarget
import app.export.SafTarget
import app.export.StorageBackend
import app.files.SuspendWorker
import app.files.openSourceFile
import app.filesaver.StorageTask
import app.filesaver.UrlUtils
import app.filesaver.WriteSession
import app.filesaver.copyStreamCoroutine
import app.filesaver.saveFileCoroutine
import app.models.ConflictPolicy
import com.iamv4g.file_saver_ffi.models.ProgressCallback
import jobs.ResultCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.resume

/**
 * The context stays private; other code reaches it only through the companion's contextOf. The
 * storage backend and the session registry are built from it and from scope when the object is
 * constructed.
 */
class FileSaver(private val context: Context) {

    /** Scope every operation runs on. */
    @JvmField
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** Running operations by id. */
    @JvmField
    val jobs: ConcurrentHashMap<Long, Job> = ConcurrentHashMap()

    /**
     * Operation id counter; incrementAndGet makes the first id 1, so 0 never names a job and stays
     * free as the "not started" answer of download and downloadToTree.
     */
    private val ids = AtomicLong()
    /**
     * Built once from the context; storageBackend hands out this same instance on every call.
     */
    private val backend = StorageBackend(context)
    /**
     * The registry shares scope; its second component is the id-to-WriteSession map that
     * sessionMap casts and every session method reads.
     */
    private val sessions = StorageTask(scope)

    /** The context holder saves run against. */
    fun storageBackend(): StorageBackend = backend

    // A byte array as a new file in a public folder (MediaStore) or in a SAF tree.

    fun saveBytes(data: ByteArray, baseName: String, extension: String, mimeType: String, location: Int, subDir: String?, conflict: Int, callback: ProgressCallback): Long =
        toPublicFolder(ByteWriteAction(this, data, 0), baseName, extension, mimeType, location, subDir, conflict, callback)

    /**
     * The same ByteWriteAction as saveBytes, handed to toTree, which targets the tree at treeUri
     * instead of a public folder.
     */
    fun saveBytesToTree(data: ByteArray, treeUri: String, baseName: String, extension: String, mimeType: String, conflict: Int, callback: ProgressCallback): Long =
        toTree(ByteWriteAction(this, data, 0), treeUri, baseName, extension, mimeType, conflict, callback)

    // A copy of an existing file (path, file:// or content://).

    fun saveFile(sourcePath: String, baseName: String, extension: String, mimeType: String, location: Int, subDir: String?, conflict: Int, callback: ProgressCallback): Long =
        toPublicFolder(FileCopyAction(this, sourcePath, 0), baseName, extension, mimeType, location, subDir, conflict, callback)

    /**
     * The same FileCopyAction as saveFile, but routed through toTree.
     */
    fun saveFileToTree(sourcePath: String, treeUri: String, baseName: String, extension: String, mimeType: String, conflict: Int, callback: ProgressCallback): Long =
        toTree(FileCopyAction(this, sourcePath, 0), treeUri, baseName, extension, mimeType, conflict, callback)

    // A download of an http(s) URL; headersJson is a JSON object of string headers or null.

    fun download(url: String, headersJson: String?, timeoutMs: Int, baseName: String, extension: String, mimeType: String, location: Int, subDir: String?, conflict: Int, callback: ProgressCallback): Long {
        // A URL that UrlUtils.parseUrl rejects yields an INVALID_INPUT error event, and 0 comes
        // back before any job or id exists.
        if (!checkUrl(url, callback)) return 0L
        // A null headersJson is passed on as the empty string.
        return toPublicFolder(SaveAction(this, url, headersJson ?: "", timeoutMs, 0), baseName, extension, mimeType, location, subDir, conflict, callback)
    }

    fun downloadToTree(url: String, headersJson: String?, timeoutMs: Int, treeUri: String, baseName: String, extension: String, mimeType: String, conflict: Int, callback: ProgressCallback): Long {
        // The same URL check as download; toTree is never reached for a rejected URL.
        if (!checkUrl(url, callback)) return 0L
        return toTree(SaveAction(this, url, headersJson ?: "", timeoutMs, 0), treeUri, baseName, extension, mimeType, conflict, callback)
    }

    // A write session; event 3 carries the session id ("0" when nothing was opened).

    fun openSession(baseName: String, extension: String, mimeType: String, location: Int, subDir: String?, conflict: Int, callback: ProgressCallback) {
        // Not put in jobs and no id is returned, so cancel cannot reach it; the session id arrives
        // only through the callback.
        scope.launch {
            // The permission check is passed as a lambda for saveFileCoroutine to call; it is not
            // run here. A null subDir becomes the empty string.
            saveFileCoroutine({ ensureStoragePermission() }, extension, mimeType, conflict, location, subDir ?: "", baseName, sessions, context, callback)
        }
    }

    fun openSessionInTree(treeUri: String, baseName: String, extension: String, mimeType: String, conflict: Int, callback: ProgressCallback) {
        // Unlike openSession, no permission check is handed on; access rests on the tree URI.
        scope.launch {
            FileExportCoroutine.saveToUri(extension, mimeType, conflict, treeUri, baseName, sessions, context, callback)
        }
    }

    fun write(sessionId: Long, data: ByteArray, callback: ProgressCallback) {
        // For an unknown id, session has already sent the error event and nothing is launched.
        val session = session(sessionId, callback) ?: return
        // Runs on the session's own scope rather than scope, and, like flush, is not tracked in
        // jobs.
        session.sessionScope.launch { runBlock(SaveFileCoroutine(session, data, callback, sessions, null)) }
    }

    fun flush(sessionId: Long, callback: ProgressCallback) {
        val session = session(sessionId, callback) ?: return
        session.sessionScope.launch { runBlock(FileOperationCoroutine(session, callback, sessions, null)) }
    }

    /** Closes the session's stream, publishes the entry and reports its final Uri. */
    fun close(sessionId: Long, callback: ProgressCallback) {
        val session = session(sessionId, callback) ?: return
        session.sessionScope.launch {
            // Removed first, so any later write, flush, close or cancelSession with this id gets
            // the INVALID_INPUT error, even while this block is still running.
            sessionMap().remove(sessionId)
            // A failure recorded by an earlier step turns close into cleanup: the stream is still
            // closed, the target deleted, and the stored code and message become the error event.
            val failure = session.failure
            try {
                // The stream is closed before finish, so all written bytes are in the entry when
                // it is published.
                session.entry.output.close()
                if (failure != null) {
                    session.entryFactory.deleteTarget(context, session.entry.uri)
                    callback.onEvent(2, 0.0, failure.code, failure.message)
                    return@launch
                }
                // finish publishes the entry and yields its Uri, which becomes the result event
                // with value 1.0.
                val uri = session.entryFactory.finish(context, session.entry)
                callback.onEvent(3, 1.0, uri.toString(), null)
            } catch (e: Exception) {
                session.entryFactory.deleteTarget(context, session.entry.uri)
                StorageTask.reportError(sessions, callback, e)
            }
        }
    }

    /** Drops the session and its partly written entry; event 4 confirms it. */
    fun cancelSession(sessionId: Long, callback: ProgressCallback) {
        val session = session(sessionId, callback) ?: return
        // Unlike close, removal happens on the calling thread before the launch, so the id is
        // already gone when this returns.
        sessionMap().remove(sessionId)
        session.sessionScope.launch {
            try {
                // A failing close is swallowed so that the delete and the cancelled event still
                // follow.
                session.entry.output.close()
            } catch (e: Exception) {
                // The entry is deleted anyway.
            }
            session.entryFactory.deleteTarget(context, session.entry.uri)
            callback.onEvent(4, 0.0, null, null)
        }
    }

    // Open a saved file in another app.

    fun openFile(uri: String, mimeType: String?, callback: ProgressCallback) {
        // Like canRead, it runs on scope with no id, so cancel cannot stop it.
        scope.launch { runBlock(SaveFileCoroutine(this@FileSaver, uri, mimeType, callback, null, 0)) }
    }

    // Whether a URI can be read ("true"/"false").

    fun canRead(uri: String, callback: ProgressCallback) {
        scope.launch { runBlock(FileOperationCoroutine(callback, this@FileSaver, uri, null, 0)) }
    }

    // Copy a file to a local path with progress.

    fun copyFile(sourcePath: String, targetPath: String, callback: ProgressCallback): Long =
        start(callback) { delivering -> copy(sourcePath, targetPath, delivering) }

    // Cancel a running operation; its callback gets event 4.

    fun cancel(id: Long) {
        // An id not in jobs is ignored; a cancelled job completes with a cancellation, which the
        // CompletionCallback registered in start receives.
        jobs[id]?.cancel()
    }

    // Below API 29 a public-folder save needs WRITE_EXTERNAL_STORAGE.

    @JvmName("ensureStoragePermission\$file_saver_ffi_release")
    suspend fun ensureStoragePermission() {
        // From API 29 (Q) on, no permission is checked at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return
        // Already granted: returns without involving the plug-in.
        if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) return
        // The request needs the Activity of the attached plug-in (SuspendWorker kind 6, main thread).
        val plugin = FileSaverPlugin.attached() ?: throw SecurityException("WRITE_EXTERNAL_STORAGE is not granted")
        // Suspends until deliver calls the callback; deliver removes the callback from pending
        // first, so the continuation is resumed at most once.
        val granted = suspendCancellableCoroutine { continuation ->
            val callback = ResultCallback { granted -> continuation.resume(granted) }
            // Registered in pending before the request is posted, so an answer cannot arrive while
            // this callback is not yet waiting.
            plugin.await(callback)
            // On cancellation, deliver with false drops the callback from pending and decrements
            // awaitedAnswers; resuming an already cancelled continuation has no effect.
            continuation.invokeOnCancellation { FileSaverPlugin.deliver(plugin, false, callback) }
            Handler(Looper.getMainLooper()).post { SuspendWorker(plugin, callback, null, 6).invoke(null, null) }
        }
        // A denial and an Activity detach, which delivers false, both end here with a
        // SecurityException.
        if (!granted) throw SecurityException("WRITE_EXTERNAL_STORAGE was denied")
    }

    /**
     * Failures become events rather than exceptions; only cancellation is rethrown, so the job
     * ends cancelled.
     */
    private suspend fun copy(sourcePath: String, targetPath: String, callback: ProgressCallback) {
        val source = try {
            openSourceFile(sourcePath, context)
        } catch (e: FileNotFoundException) {
            // A missing source is reported as FILE_NOT_FOUND with the source path as message,
            // before the target is touched.
            callback.onEvent(2, 0.0, "FILE_NOT_FOUND", sourcePath)
            return
        } catch (e: CancellationException) {
            // Caught ahead of the generic Exception branch so that a cancellation is not turned
            // into an error event.
            throw e
        } catch (e: Exception) {
            StorageTask.reportError(sessions, callback, e)
            return
        }
        try {
            // Opening the target and the copy both run on the IO dispatcher.
            withContext(Dispatchers.IO) {
                val output = try {
                    FileOutputStream(targetPath)
                } catch (e: Exception) {
                    // If the target cannot be opened, the source stream is closed here; the
                    // rethrow then reaches the outer handler, which deletes the target path and
                    // reports the error.
                    source.inputStream.close()
                    throw e
                }
                // ProgressReporter is cast to the suspend (Long) -> Unit that copyStreamCoroutine
                // calls with a byte count.
                @Suppress("UNCHECKED_CAST")
                copyStreamCoroutine(source.inputStream, output, source.totalSize, ProgressReporter(callback, source, null) as suspend (Long) -> Unit)
            }
            // The result event carries the target path.
            callback.onEvent(3, 1.0, targetPath, null)
        } catch (e: CancellationException) {
            // A cancelled copy deletes the partial target before rethrowing.
            File(targetPath).delete()
            throw e
        } catch (e: Exception) {
            // Any other failure also deletes the partial target, then reports.
            File(targetPath).delete()
            StorageTask.reportError(sessions, callback, e)
        }
    }

    /**
     * The parsed value is discarded; only a DownloadException counts as a rejection, and any other
     * exception reaches the caller.
     */
    private fun checkUrl(url: String, callback: ProgressCallback): Boolean = try {
        UrlUtils.parseUrl(url)
        true
    } catch (e: DownloadException) {
        // The exception message may be null, in which case second is null.
        callback.onEvent(2, 0.0, "INVALID_INPUT", e.message)
        false
    }

    @Suppress("UNCHECKED_CAST")
    private fun toPublicFolder(action: Function2<*, *, *>, baseName: String, extension: String, mimeType: String, location: Int, subDir: String?, conflict: Int, callback: ProgressCallback): Long {
        // The action is cast to the function type FileDownloadJob takes. The flow below is cold,
        // so job.run does nothing until start's job collects it.
        val job = FileDownloadJob(this, extension, mimeType, conflict, location, subDir ?: "", baseName, action as (MediaStoreTarget, ConflictPolicy) -> Flow<Any>)
        return collect(callback, flow { job.run(this) })
    }

    @Suppress("UNCHECKED_CAST")
    private fun toTree(action: Function2<*, *, *>, treeUri: String, baseName: String, extension: String, mimeType: String, conflict: Int, callback: ProgressCallback): Long {
        val launcher = DownloadLauncher(treeUri, extension, mimeType, baseName, action as (SafTarget, ConflictPolicy) -> Flow<Any>, conflict)
        // As in toPublicFolder, launcher.launch runs only when the flow is collected, with the
        // flow's collector as argument.
        return collect(callback, flow { launcher.launch(this) })
    }

    /** Delivers the events of [events] to [callback]; a failure of the flow becomes an error event. */
    private fun collect(callback: ProgressCallback, events: Flow<Any>): Long {
        // lateinit lets the catch handler name the collector it belongs to; the handler runs only
        // during collection, after the assignment.
        lateinit var collector: ProgressCollector
        collector = ProgressCollector(events.catch { e -> collector.handleError(this, e) })
        // The collector reports to delivering, the wrapped callback from start, not to callback
        // directly.
        return start(callback) { delivering -> collector.collect(this, delivering) }
    }

    /** Launches one operation under a new id; a terminal event marks it completed. */
    @Suppress("UNCHECKED_CAST")
    private fun start(callback: ProgressCallback, body: suspend CoroutineScope.(ProgressCallback) -> Unit): Long {
        val id = ids.incrementAndGet()
        // Shared by the delivering wrapper and the CompletionCallback; completed records whether a
        // terminal event has already gone out.
        val state = CallState()
        val delivering = ProgressCallback { type, value, first, second ->
            callback.onEvent(type, value, first, second)
            // Types 2 (error) and 3 (result) are the terminal events; progress and started events
            // leave completed false.
            if (type == 2 || type == 3) state.completed = true
        }
        // Started lazily so that the job is in jobs and has its completion handler before its body
        // runs; with an eager start, the body could finish before the put, so cancel(id) would
        // miss it.
        val job = scope.launch(start = CoroutineStart.LAZY) { body(delivering) }
        jobs[id] = job
        job.invokeOnCompletion(CompletionCallback(this, id, state, callback) as (Throwable?) -> Unit)
        job.start()
        return id
    }

    /**
     * The block objects are suspend lambdas with a CoroutineScope receiver; the cast runs them in
     * the current coroutine with its scope as receiver.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun CoroutineScope.runBlock(block: Any) {
        (block as suspend CoroutineScope.() -> Any?).invoke(this)
    }

    @Suppress("UNCHECKED_CAST")
    private fun sessionMap(): ConcurrentHashMap<Long, WriteSession> = sessions.second as ConcurrentHashMap<Long, WriteSession>

    private fun session(sessionId: Long, callback: ProgressCallback): WriteSession? {
        val session = sessionMap()[sessionId]
        // The error message names the id, for example "No open session 7"; the null return makes
        // every caller stop.
        if (session == null) callback.onEvent(2, 0.0, "INVALID_INPUT", "No open session $sessionId")
        return session
    }

    /**
     * Static accessors for code outside the class: the private context and the private copy.
     */
    companion object {
        @JvmStatic
        @JvmName("access\$getContext")
        fun contextOf(saver: FileSaver): Context = saver.context

        @JvmStatic
        @JvmName("_access\$copy")
        suspend fun copyOf(saver: FileSaver, sourcePath: String, targetPath: String, callback: ProgressCallback) =
            saver.copy(sourcePath, targetPath, callback)
    }
}

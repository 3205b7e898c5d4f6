/*
 * Where a save goes: a MediaStore (or, below API 29, public-folder) entry or a document in a SAF
 * tree. openStream picks the name under the conflict policy and opens the new entry (PendingOutput)
 * or keeps the existing one (CompletedTarget); finish publishes a fully written entry and returns
 * its final Uri; deleteTarget removes a partly written one. openTarget and finishTarget do the same
 * for a save that reports to a producer channel, reporting their own failures there.
 */
package app.export

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import android.util.Log
import app.filesaver.StorageTask
import app.models.ConflictPolicy
import app.models.SaveEvent
import app.models.SaveSuccess
import app.platform.ErrorReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.withContext
import java.io.File
import java.util.concurrent.CancellationException

sealed class FileTarget {

    /** Returns a PendingOutput for a new entry or a CompletedTarget for a kept one. */
    abstract suspend fun openStream(context: Context, policy: ConflictPolicy): Any

    /** Publishes [entry] after its output is closed and returns the Uri of the saved file. */
    abstract fun finish(context: Context, entry: PendingOutput): Uri

    fun deleteTarget(context: Context, uri: Uri) {
        try {
            when {
                uri.scheme == "file" -> uri.path?.let { File(it).delete() }
                DocumentsContract.isDocumentUri(context, uri) -> DocumentsContract.deleteDocument(context.contentResolver, uri)
                else -> context.contentResolver.delete(uri, null, null)
            }
        } catch (e: Exception) {
            // The save has already failed; a partial entry that cannot be removed is only logged.
            Log.w("FileSaver", "Failed to delete $uri", e)
        }
    }

    /** Like [openStream], but a failure is reported to [handler] and gives null. */
    suspend fun openTarget(handler: SendChannel<SaveEvent>, context: Context, policy: ConflictPolicy): Any? {
        return try {
            openStream(context, policy)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            val error = StorageTask.mapError(e)
            ErrorReporter.report(handler, error.code, error.message ?: error.code)
            null
        }
    }

    /** Publishes [target] and sends its final Uri to [handler]; a failed publish removes it. */
    suspend fun finishTarget(handler: SendChannel<SaveEvent>, context: Context, target: PendingOutput) {
        val uri = try {
            withContext(Dispatchers.IO) { finish(context, target) }
        } catch (e: CancellationException) {
            deleteTarget(context, target.uri)
            throw e
        } catch (e: Exception) {
            deleteTarget(context, target.uri)
            val error = StorageTask.mapError(e)
            ErrorReporter.report(handler, error.code, error.message ?: error.code)
            return
        }
        handler.send(SaveSuccess(uri.toString()))
    }

    protected fun displayName(baseName: String, fileType: app.models.FileType): String {
        val extension = fileType.extension.trim().removePrefix(".").trim()
        return if (extension.isEmpty()) baseName else "$baseName.$extension"
    }
}

/*
 * Runs a caller-supplied suspend block, then builds a media-store target from the extension, MIME
 * type, sub-path, base name and a save location picked by index. It resolves a conflict policy
 * from its number and passes both to the StorageTask with the progress callback.
 */
package app.filesaver

import android.content.Context
import app.export.MediaStoreTarget
import app.models.ConflictPolicy
import app.models.FileType
import app.models.SaveLocation
import com.iamv4g.file_saver_ffi.models.ProgressCallback

suspend fun saveFileCoroutine(
    block: suspend () -> Unit,
    extension: String,
    mimeType: String,
    conflict: Int,
    locationIndex: Int,
    subPath: String,
    baseName: String,
    sessions: StorageTask,
    context: Context,
    progressCallback: ProgressCallback
) {
    try {
        // The block runs before any target is built, so a failure there skips the save entirely.
        block()

        val fileType = FileType(extension, mimeType)
        val policy = ConflictPolicy.fromValue(conflict)
        // Unknown folder indices fall back to the downloads folder
        val location = SaveLocation.values().getOrNull(locationIndex) ?: SaveLocation.DOWNLOADS

        val target = MediaStoreTarget(fileType, subPath, location, baseName)

        StorageTask.runCoroutine(
            sessions,
            context,
            target,
            policy,
            progressCallback
        )
    } catch (e: Exception) {
        // Exceptions from the block or from the save go to the task's error reporting instead of
        // propagating to the caller.
        StorageTask.reportError(sessions, progressCallback, e)
    }
}

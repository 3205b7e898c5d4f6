/*
 * Opens the camera by racing the controller's open request against a failure signal and a close
 * watcher. It also creates or reuses MediaStore entries for saved files. The open loop selects
 * over whichever sources are still pending, clears each one once it fires, and returns the first
 * non-null result after cancelling the rest. Saving builds a relative path, picks a collection URI
 * and asks StorageHelper whether to reuse an entry or create one. For a new entry it inserts a
 * pending row and opens its stream, deleting the row if that fails.
 */
package app.media

import android.content.ContentValues
import android.content.Context
import android.provider.MediaStore
import android.util.Log
import app.camera.CameraError
import app.export.CompletedTarget
import app.export.PendingOutput
import app.filesaver.CreateUriTarget
import app.filesaver.ExistingUriTarget
import app.filesaver.StorageHelper
import app.models.ConflictPolicy
import app.models.FileType
import app.models.MediaCategory
import app.models.SaveLocation
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withContext
import java.io.IOException

/**
 * Stores the arguments that openCamera passes unchanged to the open loop.
 */
class MediaStoreSaver(
    private val controller: CameraController,
    private val relativePath: String,
    private val callback: CameraOpenCallback,
) {
    suspend fun openCamera(): CameraStateResult {
        return openLoop(controller, relativePath, callback)
    }

    private suspend fun openLoop(
        controller: CameraController,
        relativePath: String,
        callback: CameraOpenCallback,
    ): CameraStateResult = coroutineScope {
        // Each source is cleared once it has been selected, so it is not picked again.
        var openRequest: Deferred<CameraStateResult?>? = async { controller.openCamera(relativePath, callback) }
        // Completes when the callback reports a failure; a non-null value ends the loop just as a
        // successful open does.
        var failureRequest: Deferred<CameraStateResult?>? = async { callback.awaitFailure() }
        // This job never completes on its own, so its clause fires only on cancellation. It then
        // yields null and the loop keeps waiting.
        var waitJob: Job? = launch { awaitCancellation() }
        // A close yields null, so closing alone does not end the loop; waiting continues on the
        // remaining sources.
        var closeWatcher: Job? = launch { controller.awaitClosed() }

        try {
            while (isActive) {
                // Only non-null sources register a clause, so each fires at most once; a null
                // result loops back into select.
                val result = select<CameraStateResult?> {
                    openRequest?.onAwait { opened ->
                        openRequest = null
                        opened
                    }
                    failureRequest?.onAwait { failed ->
                        failureRequest = null
                        failed
                    }
                    waitJob?.onJoin?.invoke {
                        waitJob = null
                        null
                    }
                    closeWatcher?.onJoin?.invoke {
                        closeWatcher = null
                        null
                    }
                }
                if (result != null) {
                    Log.i("CXCP", "Camera open completed: $result")
                    // Leftover children are cancelled because coroutineScope waits for every
                    // child, and the awaitCancellation job would otherwise keep it from returning.
                    openRequest?.cancel()
                    failureRequest?.cancel()
                    waitJob?.cancel()
                    closeWatcher?.cancel()
                    return@coroutineScope result
                }
            }
        } catch (throwable: Throwable) {
            // The throwable is logged and then rethrown, so cancellation and child failures still
            // reach the caller.
            Log.e("CXCP", "Unexpected throwable during camera opening!", throwable)
            throw throwable
        }
        // The scope is no longer active before any source produced a result.
        CameraStateResult(null, CameraError(12))
    }

    companion object {
    suspend fun saveToMediaStore(
        context: Context,
        fileType: FileType,
        subDir: String?,
        location: SaveLocation,
        baseName: String,
        policy: ConflictPolicy,
    ): Any {
        val mimeType = fileType.mimeType
        StorageHelper.checkSubDir(subDir)
        val mediaFolder = StorageHelper.getDirectoryName(location)
        var relativePath = mediaFolder

        // A null or blank subfolder leaves only the media folder. For example, folder Pictures
        // with subfolder Trips gives Pictures/Trips.
        if (subDir != null && subDir.isNotBlank()) {
            relativePath = "$mediaFolder/$subDir"
        }

        // Downloads always go to the downloads collection; otherwise the collection follows the media category.
        val collection = when {
            location == SaveLocation.DOWNLOADS -> MediaStore.Downloads.getContentUri("external_primary")
            fileType.category == MediaCategory.IMAGE -> MediaStore.Images.Media.getContentUri("external_primary")
            fileType.category == MediaCategory.VIDEO -> MediaStore.Video.Media.getContentUri("external_primary")
            fileType.category == MediaCategory.AUDIO -> MediaStore.Audio.Media.getContentUri("external_primary")
            else -> MediaStore.Downloads.getContentUri("external_primary")
        }

        // Resolving the target runs on the IO dispatcher. The result decides between reusing an
        // entry and creating a new one.
        val target = withContext(Dispatchers.IO) {
            StorageHelper.resolveTarget(baseName, fileType.extension, context, collection, relativePath, policy)
        }

        when (target) {

            is ExistingUriTarget -> {
                // Reuse returns only the URI; no stream is opened on this path.
                return CompletedTarget(target.uri)
            }

            is CreateUriTarget -> {
                val resolver = context.contentResolver

                val values = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, target.displayName)
                    put(MediaStore.MediaColumns.MIME_TYPE, mimeType)

                    put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
                    // The row is inserted as pending, and this method never clears that flag.
                    put(MediaStore.MediaColumns.IS_PENDING, 1)
                }

                val uri = try {
                    resolver.insert(collection, values)
                } catch (illegalArgument: IllegalArgumentException) {
                    // For example, relative path Pictures/Trips with image/jpeg yields "saving
                    // image/jpeg to Pictures/Trips/". A null insert result becomes an IOException
                    // instead.
                    throw IllegalArgumentException("Android rejected saving $mimeType to ${relativePath.trim('/')}/: ${illegalArgument.message}", illegalArgument)
                } ?: throw IOException("Failed to create MediaStore entry: ${target.displayName}")

                val stream = try {
                    resolver.openOutputStream(uri)
                }
                catch (e: Exception) {
                    // Remove the pending entry that could not be opened.
                    resolver.delete(uri, null, null)
                    // The pending row is already deleted by this point. IOExceptions pass through
                    // unchanged and anything else is wrapped, so callers see only IOException
                    // here.
                    if (e is IOException) throw e
                    throw IOException("Failed to open OutputStream: ${target.displayName}", e)
                }

                // A null stream also deletes the pending row, so no empty entry is left behind.
                if (stream == null) {
                    resolver.delete(uri, null, null)
                    throw IOException("Failed to open OutputStream: ${target.displayName}")
                }

                // target.replaces is passed along unchanged with the new URI and its open stream.
                return PendingOutput(uri, stream, target.replaces)
            }
        }
    }
    }

}

/*
 * Small file-saving helpers: making sure a directory exists off the main thread, rejecting
 * subdirectory paths with parent segments, picking a free file name through a caller-supplied
 * existence check, mapping each SaveLocation to its public Environment directory name, and
 * resolving a MediaStore entry under a conflict policy. The object holds no state, so calls can
 * come in any order.
 */
package app.filesaver

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import app.errors.FileExistsException
import app.models.ConflictPolicy
import app.models.SaveLocation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException

object StorageHelper {

    @JvmName("ensureDirectory")
    suspend fun ensureDirectory(file: File): Result<File> {
        // Creating the directory runs on the IO dispatcher, and runCatching turns a directory that
        // cannot be made into a failed Result instead of throwing.
        return withContext(Dispatchers.IO) {
            return@withContext runCatching { file.apply { if (!mkdirs() && !isDirectory) throw IOException("Cannot create $this") } }
        }
    }

    fun checkSubDir(subDir: String?) {
        if (subDir != null) {
            // Both '/' and '\' split segments, so "a\..\b" is rejected while "a..b" passes; null
            // is accepted.
            val parts = subDir.split('/', '\\')
            if (parts.any { it == ".." }) {
                throw IllegalArgumentException("subDir must not contain '..': $subDir")
            }
        }
    }

    // Tries "name.ext", then "name (1).ext", "name (2).ext", ... and returns the first one that does not exist;
    // an empty ext gives "name", "name (1)", ...
    @JvmStatic
    fun findFirstValid(name: String, ext: String, exists: (String) -> Boolean): String {
        return generateSequence(0) { it + 1 }
            .map { index -> (if (index == 0) name else "$name ($index)") + (if (ext.isEmpty()) "" else ".$ext") }
            .first { !exists(it) }
    }

    fun getDirectoryName(location: SaveLocation): String = when (location) {
        SaveLocation.PICTURES -> Environment.DIRECTORY_PICTURES
        SaveLocation.MOVIES -> Environment.DIRECTORY_MOVIES
        SaveLocation.MUSIC -> Environment.DIRECTORY_MUSIC
        SaveLocation.DOWNLOADS -> Environment.DIRECTORY_DOWNLOADS
        SaveLocation.DCIM -> Environment.DIRECTORY_DCIM
    }

    /**
     * Looks for an entry named baseName.extension under relativePath in the MediaStore
     * collection and decides by policy: no entry or AUTO_RENAME gives a new entry under a free
     * name, OVERWRITE a new entry that replaces the old one, SKIP the old entry, FAIL an error.
     */
    @JvmStatic
    fun resolveTarget(baseName: String, extension: String, context: Context, collection: Uri, relativePath: String, policy: ConflictPolicy): UriDestination {
        val ext = extension.trimStart('.')
        val fileName = findFirstValid(baseName, ext) { false }
        val existing = findEntry(context, collection, relativePath, fileName) ?: return CreateUriTarget(null, fileName)
        return when (policy) {
            ConflictPolicy.AUTO_RENAME -> CreateUriTarget(null, findFirstValid(baseName, ext) { findEntry(context, collection, relativePath, it) != null })
            ConflictPolicy.OVERWRITE -> CreateUriTarget(existing, fileName)
            ConflictPolicy.SKIP -> ExistingUriTarget(existing)
            ConflictPolicy.FAIL -> throw FileExistsException(fileName)
        }
    }

    // MediaStore keeps relative paths with a trailing '/'.
    private fun findEntry(context: Context, collection: Uri, relativePath: String, fileName: String): Uri? {
        val selection = "${MediaStore.MediaColumns.DISPLAY_NAME}=? AND ${MediaStore.MediaColumns.RELATIVE_PATH}=?"
        val args = arrayOf(fileName, relativePath.trimEnd('/') + "/")
        return context.contentResolver.query(collection, arrayOf(MediaStore.MediaColumns._ID), selection, args, null)?.use { cursor ->
            if (cursor.moveToFirst()) ContentUris.withAppendedId(collection, cursor.getLong(0)) else null
        }
    }
}

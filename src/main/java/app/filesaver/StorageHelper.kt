/*
 * Small file-saving helpers: reading a file's bytes off the main thread, rejecting subdirectory
 * paths with parent segments, picking a free file name through a caller-supplied existence check,
 * and mapping each SaveLocation to its public Environment directory name. The object holds no
 * state, so calls can come in any order.
 */
package app.filesaver

import android.os.Environment
import app.storage.SaveLocation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

object StorageHelper {

    suspend fun loadFileData(file: File): Result<ByteArray> {
        // Reading runs on the IO dispatcher, and runCatching turns any read error into a failed
        // Result instead of throwing.
        return withContext(Dispatchers.IO) {
            return@withContext runCatching { file.readBytes() }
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

    // Tries "name.ext", then "name (1).ext", "name (2).ext", ... and returns the first one that does not exist
    fun findFirstValid(name: String, ext: String, exists: (String) -> Boolean): String {
        return generateSequence(0) { it + 1 }
            .map { index -> if (index == 0) "$name.$ext" else "$name ($index).$ext" }
            .first { !exists(it) }
    }

    fun getDirectoryName(location: SaveLocation): String = when (location) {
        SaveLocation.PICTURES -> Environment.DIRECTORY_PICTURES
        SaveLocation.MOVIES -> Environment.DIRECTORY_MOVIES
        SaveLocation.MUSIC -> Environment.DIRECTORY_MUSIC
        SaveLocation.DOWNLOADS -> Environment.DIRECTORY_DOWNLOADS
        SaveLocation.DCIM -> Environment.DIRECTORY_DCIM
    }
}

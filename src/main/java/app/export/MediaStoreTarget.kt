/*
 * A file in a public folder: a MediaStore entry from API 29, a file under the public directory
 * below it (SurfaceSetupTask kind 4). Publishing clears IS_PENDING or renames the temporary file
 * (SaveFileCoroutine mode 2).
 */
package app.export

import android.content.Context
import android.net.Uri
import app.download.SaveFileCoroutine
import app.http.SurfaceSetupTask
import app.models.ConflictPolicy
import app.models.FileType
import app.models.SaveLocation

class MediaStoreTarget(
    private val fileType: FileType,
    private val subPath: String?,
    private val location: SaveLocation,
    private val baseName: String
) : FileTarget() {

    override suspend fun openStream(context: Context, policy: ConflictPolicy): Any =
        SurfaceSetupTask(context, baseName, subPath, policy, fileType, location).invoke(null)!!

    override fun finish(context: Context, entry: PendingOutput): Uri =
        SaveFileCoroutine(entry, context, fileType.mimeType, displayName(baseName, fileType), null).invoke(null, null) as Uri

    override fun toString(): String = "MediaStoreTarget(fileType=$fileType, subPath=$subPath, location=$location, baseName=$baseName)"
}

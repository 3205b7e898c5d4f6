/*
 * A document in a SAF tree the user granted. Opening lists the tree and creates the document
 * (ImageWriteCoroutine job 1; a tree that cannot be listed is an IOException); publishing an
 * OVERWRITE deletes the replaced document and gives the new one its name (FileOperationCoroutine
 * mode 1).
 */
package app.export

import android.content.Context
import android.net.Uri
import app.download.FileOperationCoroutine
import app.models.ConflictPolicy
import app.models.FileType
import app.scanner.ImageWriteCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException

class SafTarget(
    private val treeUri: Uri,
    private val fileType: FileType,
    private val baseName: String
) : FileTarget() {

    @Suppress("UNCHECKED_CAST")
    override suspend fun openStream(context: Context, policy: ConflictPolicy): Any = withContext(
        Dispatchers.IO,
        ImageWriteCoroutine(baseName, fileType, context, treeUri, policy, null, 1) as suspend CoroutineScope.() -> Any?
    ) ?: throw IOException("Cannot list directory: $treeUri")

    override fun finish(context: Context, entry: PendingOutput): Uri =
        FileOperationCoroutine(entry, context, displayName(baseName, fileType), null, 1).invoke(null, null) as Uri

    override fun toString(): String = "SafTarget(treeUri=$treeUri, fileType=$fileType, baseName=$baseName)"
}

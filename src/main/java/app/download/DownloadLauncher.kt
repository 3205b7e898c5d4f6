/*
 * Builds a SafTarget from the parsed url, the file type and the folder, and decodes storageId into
 * a ConflictPolicy. It then collects the flow that block returns for them into the caller's
 * collector, so each emitted value reaches that collector in order.
 */
package app.download

import android.net.Uri
import app.export.SafTarget
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.models.ConflictPolicy
import app.models.FileType

internal class DownloadLauncher(
    private val url: String,
    private val fileName: String,
    private val mimeType: String,
    private val folder: String,
    private val block: Function2<SafTarget, ConflictPolicy, Flow<Any>>,
    private val storageId: Int
) {
    suspend fun launch(scope: FlowCollector<Any>) {
        val target = SafTarget(
            Uri.parse(url),
            FileType(fileName, mimeType),
            folder
        )
        val storageType = ConflictPolicy.fromValue(storageId)
        val flow = block(target, storageType)
        flow.collect(scope)
    }
}

/*
 * Builds a SafTarget from the parsed treeUri, the file type and the baseName, and decodes conflict
 * into a ConflictPolicy. It then collects the flow that block returns for them into the caller's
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
    private val treeUri: String,
    private val extension: String,
    private val mimeType: String,
    private val baseName: String,
    private val block: Function2<SafTarget, ConflictPolicy, Flow<Any>>,
    private val conflict: Int
) {
    suspend fun launch(collector: FlowCollector<Any>) {
        val target = SafTarget(
            Uri.parse(treeUri),
            FileType(extension, mimeType),
            baseName
        )
        val policy = ConflictPolicy.fromValue(conflict)
        val flow = block(target, policy)
        flow.collect(collector)
    }
}

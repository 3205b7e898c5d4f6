/*
 * The download block of SaveAction: downloads [url] with its headers and timeout into [target] on
 * the producer channel it runs for (FileDownloadJob.downloadTo). The Continuation slot of the Java
 * call is not used.
 */
package app.download

import app.export.FileTarget
import app.export.StorageBackend
import app.models.ConflictPolicy
import kotlin.coroutines.Continuation
import kotlinx.coroutines.channels.ProducerScope

class StreamSaveCoroutine(
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val url: String,
    private val headersJson: String,
    private val timeoutMs: Int,
    private val target: FileTarget,
    private val backend: StorageBackend,
    private val policy: ConflictPolicy
) : suspend (ProducerScope<Any>) -> Unit {
    override suspend fun invoke(scope: ProducerScope<Any>) =
        FileDownloadJob(null, url, headersJson, timeoutMs, 0, "", "", null).downloadTo(scope, target, policy, backend)
}

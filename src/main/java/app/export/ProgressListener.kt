/*
 * Progress listener of a copy or write: each running byte count is handed to [report]. The
 * channel form sends it as SaveProgress against the known total (kind 2 is the only kind built).
 */
package app.export

import app.models.SaveEvent
import app.models.SaveProgress
import kotlinx.coroutines.channels.SendChannel

class ProgressListener(private val report: suspend (Long) -> Unit) : suspend (Long) -> Unit {

    @Suppress("UNUSED_PARAMETER")
    constructor(handler: SendChannel<SaveEvent>, total: Long?, kind: Int) : this({ bytes -> handler.send(SaveProgress(bytes, total)) })

    override suspend fun invoke(bytes: Long) = report(bytes)
}

// Stand-in for camera2-pipe's PruningProcessingQueue: elements sent to it are queued in a
// channel; its loop takes them with a select clause running SuspendWorker 13, which drains the
// channel into pending and hands pending to onPrune; then the first pending element is processed.
package app.platform

import app.files.SuspendWorker
import camera.flow.ProcessingChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select

class PruningProcessingQueue(
    scope: CoroutineScope,
    @JvmField val onPrune: Function1<MutableList<Any?>, Unit>,
    @JvmField val onProcess: Function1<Any?, Unit>,
) {
    @JvmField
    val pending = kotlin.collections.ArrayDeque<Any?>()

    @JvmField
    val channel = ProcessingChannel(Channel<Any?>(Channel.UNLIMITED))

    @JvmField
    val job: Job = scope.launch {
        @Suppress("UNCHECKED_CAST")
        while (true) {
            select<Unit> {
                channel.channel.onReceive(SuspendWorker(this@PruningProcessingQueue, null) as suspend (Any?) -> Unit)
            }
            while (pending.isNotEmpty()) {
                onProcess(pending.removeFirst())
            }
        }
    }

    fun tryEmit(element: Any?): Boolean = channel.channel.trySend(element).isSuccess

    fun close() {
        // The loop is cancelled first, so closing the channel cannot fail its waiting select.
        job.cancel()
        channel.channel.close()
    }
}

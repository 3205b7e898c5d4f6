@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package camera.flow

import kotlinx.coroutines.channels.Channel

/**
 * A kotlinx Channel whose poll hands on to tryReceive and answers the raw result holder: the
 * element itself, or a ChannelResult.Failed once nothing is ready (or the channel is closed).
 */
class ProcessingChannel<E>(@JvmField val channel: Channel<E>) {
    fun poll(): Any? = channel.tryReceive().holder
}

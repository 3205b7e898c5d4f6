@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package camera.flow

import kotlinx.coroutines.channels.ChannelResult

/** ChannelResult.getOrThrow on a raw result holder, as ProcessingChannel.poll answers it. */
object ChannelResults {
    @JvmStatic
    fun getOrThrow(holder: Any?): Any? = ChannelResult<Any?>(holder).getOrThrow()
}

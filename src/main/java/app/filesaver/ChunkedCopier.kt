/*
 * Writes an in-memory byte array to an output stream in fixed-size chunks, checking for
 * cancellation before each chunk and reporting the running byte count to an optional listener,
 * throttled by ProgressThrottle.
 */
package app.filesaver

import app.export.ProgressListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

import java.io.OutputStream

class ChunkedCopier(private val stream: OutputStream, private val data: ByteArray, private val chunkListener: ProgressListener?) {

    /** Copies [data] to [stream] in 1 MiB chunks, emitting throttled progress, then closes the stream; throws on cancellation. */
    suspend fun run(scope: CoroutineScope) {
        // use closes the stream on normal return and on any exception, including cancellation.
        stream.use { stream ->
            val tracker = ProgressThrottle(data.size.toLong())
            var offset = 0

            while (offset < data.size) {
                scope.ensureActive()
                // 1 shl 20 is 1,048,576 bytes, so 2.5 MiB of data is written as 1 MiB, 1 MiB and
                // 0.5 MiB.
                val end = minOf(offset + (1 shl 20), data.size)
                stream.write(data, offset, end - offset)
                offset = end
                this.chunkListener?.let { listener ->
                    val sent = offset.toLong()

                    if (tracker.shouldEmit(sent, false)) {
                        listener.invoke(sent)
                    }
                }
            }
            stream.flush()
        }
    }
}

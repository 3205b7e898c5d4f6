/*
 * Writes a byte array to a stream in chunks with throttled progress (ChunkedCopier), then closes it.
 */
package app.filesaver

import app.export.ProgressListener
import kotlinx.coroutines.coroutineScope
import java.io.OutputStream

suspend fun writeData(stream: OutputStream, data: ByteArray, onProgress: suspend (Long) -> Unit) = coroutineScope {
    ChunkedCopier(stream, data, ProgressListener(onProgress)).run(this)
}

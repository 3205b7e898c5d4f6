/*
 * Copies one stream into another in chunks and closes both when done. It reports running byte
 * totals through an optional callback, with ProgressThrottle deciding which reports are sent.
 */
package app.filesaver

import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

suspend fun copyStreamCoroutine(
    inputStream: InputStream,
    outputStream: OutputStream,
    totalBytes: Long?,
    onProgress: (suspend (Long) -> Unit)?,
) {
    inputStream.use { input ->
        outputStream.use { output ->
            // 1 MiB copy buffer
            val buffer = ByteArray(1048576)
            var copiedBytes = 0L
            // The throttle is told whether a report is intermediate (false) or the closing one
            // (true).
            val throttle = ProgressThrottle(totalBytes)

            while (true) {
                // Checked before every read, so a cancelled coroutine stops between chunks, and
                // the use blocks still close both streams.
                currentCoroutineContext().ensureActive()

                val bytes = input.read(buffer)
                if (bytes == -1) break

                output.write(buffer, 0, bytes)
                copiedBytes += bytes

                if (onProgress != null
                    && throttle.shouldEmit(copiedBytes, false))
                    onProgress(copiedBytes)
            }

            // Flushing comes before the final report, so that report is made only once buffered
            // bytes have been passed on.
            output.flush()

            // Final progress report once the input is exhausted
            if (onProgress != null
                && throttle.shouldEmit(copiedBytes, true))
                onProgress(copiedBytes)
        }
    }
}

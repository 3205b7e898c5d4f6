/*
 * Holds two unrelated suspend helpers. cancelFocusAndMetering acquires a camera graph session to
 * cancel focus, waits for that to finish, then acquires a second session to reset AE, AF and AWB
 * regions to the defaults. readRedirect connects and sorts the response by status code: a redirect
 * returns its Location as a StringTarget, 2xx passes the sized body to block, and anything else
 * throws DownloadException.
 */
package app.http

import android.util.Log
import app.camera.DEFAULT_METERING_REGIONS
import app.camera.updateRegions
import app.filesaver.ContentLengthInputStream
import app.filesaver.ObjectTarget
import app.filesaver.StreamSource
import app.filesaver.StringTarget
import app.filesaver.Target
import app.filesaver.UrlUtils.REDIRECT_CODES
import app.errors.DownloadException
import app.platform.LogConfig
import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException

internal suspend fun Downloader.cancelFocusAndMetering() = run {
    if (LogConfig.isLoggable("CXCP")) Log.d("CXCP", "UseCaseCameraRequestControlImpl#cancelFocusAndMeteringAsync")
    // If acquiring the session is cancelled, the fallback result is awaited instead, so the region
    // reset below still runs.
    val cancelResult = try {
        controller.graph.acquireSession().use { session ->
            session.cancelFocus()
        }
    } catch (e: CancellationException) {
        if (LogConfig.isLoggable("CXCP")) Log.d("CXCP", "Cannot acquire the CameraGraph.Session", e)
        Downloader.UNAVAILABLE_RESULT
    }
    // Wait for the cancel to finish before restoring the default regions.
    cancelResult.await()
    try {
        controller.graph.acquireSession().use { session ->
            DEFAULT_METERING_REGIONS.let { region ->
                session.updateRegions(aeRegions = region.toList(), afRegions = region.asList(), awbRegions = region.asList(),)
            }
        }
    } catch (e: CancellationException) {
        if (LogConfig.isLoggable("CXCP")) Log.d("CXCP", "Cannot acquire the CameraGraph.Session", e)
        Downloader.UNAVAILABLE_RESULT
    }
}

internal suspend fun <T : Any> readRedirect(connection: HttpURLConnection, block: suspend (StreamSource) -> T?): Target<T> {
    // SocketTimeoutException is caught before IOException because it is a subclass, so the timeout
    // message is the one that is thrown.
    val code = try {
        connection.connect()
        connection.responseCode
    } catch (_: SocketTimeoutException) {
        throw DownloadException("Timed out connecting to ${connection.url.host}")
    } catch (e: IOException) {
        throw DownloadException("Connection failed: ${e.message}")
    }

    // Redirect codes are checked first; a code in both sets would be treated as a redirect.
    return if (code in REDIRECT_CODES) {
        // A redirect with no Location header throws and keeps the status code.
        val location = connection.getHeaderField("Location") ?: throw DownloadException("Redirect without a Location header", code)
        StringTarget(location)
    } else if (code in 200..299) {
        // contentLengthLong is -1 when the length is unknown, and that value is handed to block
        // unchanged.
        val length = connection.contentLengthLong
        val stream = connection.inputStream
        val source = ContentLengthInputStream(stream, length)
        ObjectTarget(block(StreamSource(source, length)))
    } else {
        val message = connection.responseMessage
        // For example, 404 with the message "Not Found" gives "HTTP 404: Not Found", and a null or
        // empty message gives "HTTP 404".
        throw DownloadException(if (message != null && message.isNotEmpty()) "HTTP $code: $message" else "HTTP ${code}", code)
    }
}

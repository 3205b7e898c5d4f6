/*
 * Performs a GET that follows redirects by hand, then lets the caller's block read the final
 * response body. Headers arrive as a JSON object and are parsed once. Each loop pass checks the
 * scheme, opens a connection with automatic redirects turned off, and lets readRedirect either
 * return the Location, resolved here against the current URL, or the block's result. Every
 * connection is disconnected after its pass, so the block must finish reading inside its call.
 */
package app.filesaver

import app.errors.DownloadException
import app.http.readRedirect
import camera.flow.CameraSuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

suspend fun fetchRedirects(
    headersJson: String?, url: String, timeoutMs: Int,
    block: suspend (StreamSource) -> Any?
): Any? {
    // Null or blank JSON means no headers, while malformed JSON or a non-string value throws
    // IllegalArgumentException.
    val headers = when {
        headersJson == null || headersJson.isBlank() -> emptyMap<String, String>()
        else -> try {
            val json = JSONObject(headersJson)
            json.keys().asSequence().associateWith { key ->
                json.get(key) as? String
                    ?: throw IllegalArgumentException("Header '$key' must be a string")
            }
        } catch (e: JSONException) {
            throw IllegalArgumentException("headers must be a JSON object of strings: ${e.message}", e)
        }
    }

    val originHost = UrlUtils.parseUrl(url).host
    var currentUrl = UrlUtils.parseUrl(url)
    val originProtocol = currentUrl.protocol
    var redirects = 0
    val maxRedirects = 6

    while (true) {
        // The post-increment lets six requests through, the first request plus five redirects, and
        // the seventh pass throws.
        if (redirects++ >= maxRedirects) throw DownloadException("Too many redirects (more than ${maxRedirects - 1})")

        // Sensitive headers are dropped once a redirect leaves the original host or scheme
        val forwardedHeaders = if (currentUrl.host.equals(originHost, ignoreCase = true) && currentUrl.protocol == originProtocol) headers else
            headers.filterKeys { key -> key.lowercase() !in UrlUtils.SENSITIVE_HEADERS }
        // This runs on every pass, so the starting URL must also be http or https, not only each
        // redirect target.
        if (currentUrl.protocol != "http" && currentUrl.protocol != "https")
            throw DownloadException("Redirect to an unsupported URL scheme: $currentUrl")

        val connection = try {
            (currentUrl.openConnection() as HttpURLConnection).apply {
                connectTimeout = timeoutMs
                readTimeout = timeoutMs
                requestMethod = "GET"
                instanceFollowRedirects = false
                for ((key, value) in forwardedHeaders) {
                    setRequestProperty(key, value)
                }
            }
        } catch (e: IOException) {
            throw DownloadException("Failed to open connection: ${e.message}")
        }

        // A redirect yields its Location, a 2xx body is handed to the block, anything else throws
        val exchange = suspend { readRedirect<Any>(connection, block) }

        when (val result = coroutineScope {
            // The watcher disconnects the connection once the download is cancelled, even while a read blocks
            val watcher = launch(start = CoroutineStart.UNDISPATCHED, block = CameraSuspendLambda(connection, null, 7) as suspend CoroutineScope.() -> Unit)
            try {
                exchange()
            } finally {
                watcher.cancel()
                connection.disconnect()
            }
        }) {

            is ObjectTarget<*> ->
                return result.value
            is StringTarget<*> -> {
                val locationString = result.value
                currentUrl = try {
                    // Resolving against currentUrl lets a relative Location such as "/next" keep
                    // the current scheme and host.
                    URL(currentUrl, locationString)
                } catch (e: MalformedURLException) {
                    throw DownloadException("Invalid redirect location: $locationString")
                }
                continue
            }
        }
    }
}

/**
 * The suspend block UrlUtils.fetch runs with withContext: one fetchRedirects call with the
 * arguments it was built with.
 */
class RedirectFetcher(
    private val headersJson: String?,
    private val url: String,
    private val timeoutMs: Int,
    private val block: suspend (StreamSource) -> Any?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = fetchRedirects(headersJson, url, timeoutMs, block)
}

/*
 * Performs a GET that follows redirects by hand, then lets the caller's block read the final
 * response. Headers arrive as a JSON object and are parsed once. Each loop pass checks the scheme,
 * opens a connection with automatic redirects turned off, and either resolves the Location against
 * the current URL or returns the block's result. Every connection is disconnected after its pass,
 * so the block must finish reading inside its call.
 */
package app.filesaver

import app.errors.NetworkException
import kotlinx.coroutines.coroutineScope
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

suspend fun fetchRedirects(
    headersJson: String?, url: String, timeoutMs: Int,
    block: suspend (HttpURLConnection) -> Any?
): Any? {
    // Null or blank JSON means no headers, while malformed JSON or a non-string value throws
    // IllegalArgumentException.
    val headers = when {
        headersJson == null || headersJson.isBlank() -> emptyMap<String, String>()
        else -> try {
            val json = JSONObject(headersJson)
            json.keys().asSequence().associateWith { k ->
                json.get(k) as? String
                    ?: throw IllegalArgumentException("Header '$k' must be a string")
            }
        } catch (e: JSONException) {
            throw IllegalArgumentException("headers must be a JSON object of strings: ${e.message}", e)
        }
    }

    val originHost = parseUrl(url).host
    var currentUrl = parseUrl(url)
    var redirects = 0
    val maxRedirects = 6

    while (true) {
        // The post-increment lets six requests through, the first request plus five redirects, and
        // the seventh pass throws.
        if (redirects++ >= maxRedirects) throw NetworkException("Too many redirects (more than ${maxRedirects - 1})")

        // Sensitive headers are dropped once a redirect leaves the original host
        val forwardedHeaders = if (currentUrl.host.equals(originHost, ignoreCase = true)) headers else
            headers.filterKeys { key -> key.lowercase() !in sensitiveHeaders }
        // This runs on every pass, so the starting URL must also be http or https, not only each
        // redirect target.
        if (currentUrl.protocol != "http" && currentUrl.protocol != "https")
            throw NetworkException("Redirect to an unsupported URL scheme: $currentUrl")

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
            throw NetworkException("Failed to open connection: ${e.message}")
        }

        // A redirect yields its Location; any other response is handed to the block
        val exchange = suspend {
            val status = connection.responseCode
            val location = connection.getHeaderField("Location")
            // A 3xx response without a Location header is not followed and goes to the block like
            // any other response.
            if (status in 300..399 && location != null) {
                Target_Result_String(location)
            } else {
                Target_Result_Object(block(connection))
            }
        }

        when (val result = coroutineScope {
            try {
                exchange()
            } finally {
                connection.disconnect()
            }
        }) {

            is Target_Result_Object ->
                return result.item
            is Target_Result_String -> {
                val locationString = result.item
                currentUrl = try {
                    // Resolving against currentUrl lets a relative Location such as "/next" keep
                    // the current scheme and host.
                    URL(currentUrl, locationString)
                } catch (e: MalformedURLException) {
                    throw NetworkException("Invalid redirect location: $locationString")
                }
                continue
            }
        }
    }
}

/*
 * A failed download: a bad URL, a failed connection, an HTTP error status (kept in statusCode),
 * too many or bad redirects, or a body shorter than announced.
 */
package app.errors

import java.io.IOException

class DownloadException @JvmOverloads constructor(message: String, val statusCode: Int? = null) : IOException(message)

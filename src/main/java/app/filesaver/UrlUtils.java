/*
 * Helpers for downloads: parseUrl accepts only http and https URLs and reports any other input as
 * DownloadException, and fetch runs a RedirectFetcher on the IO dispatcher for a download job.
 */
package app.filesaver;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Set;

import kotlin.coroutines.Continuation;

import app.errors.DownloadException;

import app.http.SurfaceSetupTask;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

public final class UrlUtils {

    /**
     * The standard HTTP redirect status codes.
     */
    public static final Set REDIRECT_CODES = kotlin.collections.SetsKt.setOf(new Integer[]{
            301, 302, 303, 307, 308});
    /**
     * Header names, all written in lower case.
     */
    public static final Set SENSITIVE_HEADERS = kotlin.collections.SetsKt.setOf(new String[]{"authorization",
            "cookie", "proxy-authorization"});

    public static final URL parseUrl(String spec) throws DownloadException {
        try {
            URL url = new URL(spec);
            if (!kotlin.jvm.internal.Intrinsics.areEqual(url.getProtocol(), "http")
                    && !kotlin.jvm.internal.Intrinsics.areEqual(url.getProtocol(), "https")) {
                throw new DownloadException(
                        "Unsupported URL scheme: ".concat(spec));
            }
            return url;
        } catch (MalformedURLException e) {
            throw new DownloadException("Invalid URL: ".concat(spec));
        }
    }

    public static Object fetch(String url, String headersJson, int timeoutMs, SurfaceSetupTask
            block, Continuation continuation) {
        // RedirectFetcher receives headersJson first and url second, the reverse of the order of fetch's
        // parameters.
        return BuildersKt.withContext(Dispatchers.getIO(), new RedirectFetcher(headersJson, url, timeoutMs, block), continuation);
    }
}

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
import kotlinx.coroutines.CoroutineDispatcher;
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

    public static final URL parseUrl(String str) throws DownloadException {
        try {
            URL url = new URL(str);
            if (!kotlin.jvm.internal.Intrinsics.areEqual(url.getProtocol(), "http")
                    && !kotlin.jvm.internal.Intrinsics.areEqual(url.getProtocol(), "https")) {
                throw new DownloadException(
                        "Unsupported URL scheme: ".concat(str));
            }
            return url;
        } catch (MalformedURLException e) {
            throw new DownloadException("Invalid URL: ".concat(str));
        }
    }

    public static Object fetch(String str, String str2, int i9, SurfaceSetupTask
            onError, Continuation downloadJob) {
        CoroutineDispatcher dispatcher = Dispatchers.getDefault();
        // RedirectFetcher receives str2 first and str second, the reverse of the order of fetch's
        // parameters.
        return BuildersKt.withContext(Dispatchers.getIO(), new RedirectFetcher(str2, str, i9, onError), downloadJob);
    }
}

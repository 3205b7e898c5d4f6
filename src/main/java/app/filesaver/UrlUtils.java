/*
 * Helpers for downloads: parseUrl accepts only http and https URLs and reports any other input as
 * DownloadException, and fetch starts a RedirectFetcher for a download job.
 */
package app.filesaver;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Set;

import app.download.FileDownloadJob;

import app.errors.DownloadException;

import app.http.SurfaceSetupTask;

import x7.k0_2;

public final class UrlUtils {

    /**
     * The standard HTTP redirect status codes.
     */
    public static final Set REDIRECT_CODES = c7.j_2.k(new Integer[]{
            301, 302, 303, 307, 308});
    /**
     * Header names, all written in lower case.
     */
    public static final Set SENSITIVE_HEADERS = c7.j_2.k(new String[]{"authorization",
            "cookie", "proxy-authorization"});

    public static final URL parseUrl(String str) throws DownloadException {
        try {
            URL url = new URL(str);
            if (!p7.g_2.a(url.getProtocol(), "http")
                    && !p7.g_2.a(url.getProtocol(), "https")) {
                throw new DownloadException(
                        "Unsupported URL scheme: ".concat(str));
            }
            return url;
        } catch (MalformedURLException e) {
            throw new DownloadException("Invalid URL: ".concat(str));
        }
    }

    public static Object fetch(String str, String str2, int i9, SurfaceSetupTask
            onError, FileDownloadJob downloadJob) {
        e8.f_2 dispatcher = k0_2.a;
        // RedirectFetcher receives str2 first and str second, the reverse of the order of fetch's
        // parameters.
        return x7.a0_2.A(e8.e.e, new RedirectFetcher(str2, str, i9, onError, null), downloadJob);
    }
}

/*
 * How the in-app WebView opens a URL: JavaScript on, DOM storage on, and the request headers.
 */
package io.flutter.plugins.urllauncher;

import java.util.Map;
import java.util.Objects;

public final class WebViewOptions {

    public final boolean enableJavaScript;
    public final boolean enableDomStorage;
    public final Map<String, String> headers;

    public WebViewOptions(boolean enableJavaScript, boolean enableDomStorage, Map<String, String> headers) {
        Objects.requireNonNull(headers);
        this.enableJavaScript = enableJavaScript;
        this.enableDomStorage = enableDomStorage;
        this.headers = headers;
    }
}

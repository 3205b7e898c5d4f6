/*
 * How the in-app WebView opens a URL: JavaScript on (a), DOM storage on (b), and the request
 * headers (c).
 */
package y6;

import java.util.Map;

public final class l_2 {

    public final boolean a;
    public final boolean b;
    public final Map<String, String> c;

    public l_2(boolean enableJavaScript, boolean enableDomStorage, Map<String, String> headers) {
        headers.getClass();
        this.a = enableJavaScript;
        this.b = enableDomStorage;
        this.c = headers;
    }
}

/*
 * The URL launcher's in-app browser: a WebView that loads the "url" extra with the request headers
 * of Browser.EXTRA_HEADERS, JavaScript and DOM storage as the extras say, and keeps
 * following links inside itself.
 */
package io.flutter.plugins.urllauncher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Browser;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends Activity {

    WebView webview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView is built in code and becomes the whole content view before it is configured
        // and loaded.
        webview = new WebView(this);
        setContentView(webview);

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        boolean enableJavaScript = intent.getBooleanExtra("enableJavaScript", false);
        boolean enableDomStorage = intent.getBooleanExtra("enableDomStorage", false);
        // Each header is read with getString, so a value stored under a key as a non-string
        // becomes null.
        Bundle headersBundle = intent.getBundleExtra(Browser.EXTRA_HEADERS);
        Map<String, String> headers = new HashMap<>();
        if (headersBundle != null) {
            for (String key : headersBundle.keySet()) {
                headers.put(key, headersBundle.getString(key));
            }
        }

        // Extras that are absent default to false, so both features stay off.
        webview.getSettings().setJavaScriptEnabled(enableJavaScript);
        webview.getSettings().setDomStorageEnabled(enableDomStorage);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Reloading the link here and returning true keeps navigation inside this WebView.
                // These follow-up loads carry none of the request headers.
                view.loadUrl(request.getUrl().toString());
                return true;
            }
        });
        webview.loadUrl(url, headers);
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first. The activity closes only once there is no page to
        // go back to.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView before the activity's own teardown to release its resources.
        webview.destroy();
        super.onDestroy();
    }
}

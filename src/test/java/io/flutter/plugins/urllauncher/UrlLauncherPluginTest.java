package io.flutter.plugins.urllauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import io.flutter.embedding.engine.FlutterEngineActivityPluginBinding;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import testing.PluginHost;

/**
 * Attaches the plug-in to an activity and checks what openUrlInApp starts: a WebViewActivity, or a
 * Custom Tabs VIEW intent. It also checks that supportsCustomTabs answers from the package
 * manager's browsers and services. Outcomes are read from the shadow activity's started intents.
 * Robolectric package-manager and application shadows supply the browser, service and resolution
 * cases, so each test sets only the parts its branch needs.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlLauncherPluginTest {
    private static final String URL = "https://example.com/page";
    private final UrlLauncherPlugin plugin = new UrlLauncherPlugin();
    private PluginHost host;
    private Activity activity;

    @Before
    public void attach() {
        host = new PluginHost(plugin);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.onAttachedToActivity(new FlutterEngineActivityPluginBinding(activity));
    }

    /**
     * Only useCustomTabs and headers vary. JavaScript on, DOM storage off and a visible title are
     * fixed, and opensTheUrlInWebViewActivityWithItsHeaders and customTabOnlyForHeadersItCanSend
     * check them.
     */
    private PluginHost.Reply open(boolean useCustomTabs, Map<String, String> headers) {
        Map<String, Object> args = Map.of("url", URL, "useCustomTabs", useCustomTabs, "enableJavaScript", true,
                "enableDomStorage", false, "headers", headers, "showTitle", true);
        return host.call(UrlLauncherPlugin.CHANNEL, "openUrlInApp", args);
    }

    private String nextStartedClass() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void opensTheUrlInWebViewActivityWithItsHeaders() {
        // An Authorization header goes to the WebView even though a Custom Tab was not requested.
        assertEquals(true, open(false, Map.of("Authorization", "Bearer t")).value());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        // Built from the started intent itself, so the page reads the URL, headers and settings
        // the plug-in put in its extras.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        assertEquals(URL, shadowOf(page.webview).getLastLoadedUrl());
        assertEquals(Map.of("Authorization", "Bearer t"), shadowOf(page.webview).getLastAdditionalHttpHeaders());
        assertTrue(page.webview.getSettings().getJavaScriptEnabled());
        assertFalse(page.webview.getSettings().getDomStorageEnabled());
    }

    // A Custom Tab only when every header is one a Custom Tab can send, else the WebView
    @Test
    public void customTabOnlyForHeadersItCanSend() {
        assertEquals(true, open(true, Map.of("Accept-Language", "fr", "Content-Type", "text/html")).value());
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(Uri.parse(URL), tab.getData());
        // The session extra is what marks a plain VIEW intent as a Custom Tab.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
        // Title visibility 1 follows from showTitle true.
        assertEquals(1, tab.getIntExtra("android.support.customtabs.extra.TITLE_VISIBILITY", -1));
        // Headers travel in the browser headers bundle; Content-Type was sent too but only
        // Accept-Language is checked.
        assertEquals("fr", tab.getBundleExtra("com.android.browser.headers").getString("Accept-Language"));
        // Authorization is not a header a Custom Tab can carry, so the whole call falls back to
        // the WebView even though Accept is allowed.
        open(true, Map.of("Accept", "text/html", "Authorization", "Bearer t")).value();
        assertEquals(WebViewActivity.class.getName(), nextStartedClass());
    }

    // With no browser to show a Custom Tab the WebView opens instead
    @Test
    public void noBrowserFallsBackToTheWebView() {
        // With checkActivities on, starting an intent that no registered activity resolves fails.
        // Only WebViewActivity is then registered, so the Custom Tab start has nowhere to go.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(host.context.getPackageManager()).addActivityIfNotPresent(new ComponentName(host.context, WebViewActivity.class));
        assertEquals(true, open(true, Map.of()).value());
        assertEquals(WebViewActivity.class.getName(), nextStartedClass());
    }

    // Without an Activity nothing opens
    @Test
    public void withoutAnActivityTheCallFails() {
        plugin.onDetachedFromActivity();
        assertEquals("NO_ACTIVITY", open(false, Map.of()).code);
        // Asserts that no activity start was attempted, not merely that the call failed.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // Only a default browser that offers the Custom Tabs service counts
    @Test
    public void supportsCustomTabsOnlyWithSuchADefaultBrowser() {
        // No browser installed, so the answer is false.
        assertEquals(false, host.call(UrlLauncherPlugin.CHANNEL, "supportsCustomTabs", null).value());
        ShadowPackageManager packages = shadowOf(host.context.getPackageManager());
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addDataScheme("http");
        packages.addActivityIfNotPresent(browser);
        // A default http VIEW handler alone is not enough.
        packages.addIntentFilterForActivity(browser, view);
        assertEquals(false, host.call(UrlLauncherPlugin.CHANNEL, "supportsCustomTabs", null).value());
        ComponentName service = new ComponentName("com.example.browser", "com.example.browser.Tabs");
        packages.addServiceIfNotPresent(service);
        // A service in the browser's own package offering the Custom Tabs action makes the answer
        // true.
        packages.addIntentFilterForService(service, new IntentFilter("android.support.customtabs.action.CustomTabsService"));
        assertEquals(true, host.call(UrlLauncherPlugin.CHANNEL, "supportsCustomTabs", null).value());
    }
}

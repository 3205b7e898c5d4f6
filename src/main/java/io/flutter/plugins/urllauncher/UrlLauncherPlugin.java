/*
 * The URL launcher plug-in: "openUrlInApp" and "supportsCustomTabs" on its channel go to a kind 9
 * StorageTask, which gets the current Activity (third) while one is attached.
 */
package io.flutter.plugins.urllauncher;

import app.filesaver.StorageTask;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends channel calls to a StorageTask made per engine attach. The activity callbacks keep its
 * current activity, set through setThird, in step with the binding, and it is null between a
 * detach and the next attach.
 */
public final class UrlLauncherPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {

    public static final String CHANNEL = "url_launcher";

    private MethodChannel channel;
    private StorageTask launcher;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        launcher = new StorageTask(binding.getApplicationContext());
        channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        channel = null;
        launcher = null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        // Gives the task the foreground activity that opening a URL needs.
        launcher.setThird(binding.getActivity());
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // Drops the activity reference during the config change; reattach supplies the new
        // activity.
        launcher.setThird(null);
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        launcher.setThird(binding.getActivity());
    }

    @Override
    public void onDetachedFromActivity() {
        launcher.setThird(null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "openUrlInApp": {
                // The url argument is passed on unchecked.
                String url = call.argument("url");
                // Headers are copied entry by entry, with each key and value cast to String. A
                // non-string entry throws ClassCastException.
                Map<String, String> headers = new HashMap<>();
                Map<?, ?> given = call.argument("headers");
                if (given != null) {
                    for (Map.Entry<?, ?> entry : given.entrySet()) {
                        headers.put((String) entry.getKey(), (String) entry.getValue());
                    }
                }
                // Boolean.TRUE.equals turns a missing or null flag into false. For example,
                // {"enableJavaScript": null} gives false.
                WebViewOptions webViewOptions = new WebViewOptions(Boolean.TRUE.equals(call.argument("enableJavaScript")),
                        Boolean.TRUE.equals(call.argument("enableDomStorage")), headers);
                BrowserOptions browserOptions = new BrowserOptions(Boolean.TRUE.equals(call.argument("showTitle")));
                try {
                    // The value openUrl returns is the success reply.
                    result.success(launcher.openUrl(url, Boolean.TRUE.equals(call.argument("useCustomTabs")),
                            webViewOptions, browserOptions));
                } catch (NoActivityException e) {
                    // Only NoActivityException becomes a channel error, with code "NO_ACTIVITY".
                    // Other exceptions propagate.
                    result.error(e.code, e.getMessage(), null);
                }
                break;
            }
            case "supportsCustomTabs":
                // Answers with whatever hasCustomTabsPackage returns.
                result.success(launcher.hasCustomTabsPackage());
                break;
            default:
                result.notImplemented();
        }
    }
}

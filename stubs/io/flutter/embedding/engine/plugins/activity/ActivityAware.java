// Stand-in for Flutter's ActivityAware (io.flutter.embedding.engine.plugins.activity): a plug-in told by the
// engine (the host) when an Activity is attached to or detached from it.
package io.flutter.embedding.engine.plugins.activity;

public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}

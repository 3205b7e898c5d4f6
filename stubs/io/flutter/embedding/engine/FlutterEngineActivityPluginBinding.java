// Stand-in for the Flutter engine's ActivityPluginBinding implementation (io.flutter.embedding.engine), the
// engine being the host: it holds the Activity and hands the Activity's results and permission answers to
// every registered listener, telling whether one of them took it.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Intent;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.PluginRegistry;
import java.util.HashSet;
import java.util.Set;

/**
 * Unlike the engine's binding, this one has no Lifecycle and takes no listeners for new intents,
 * user-leave hints or saved instance state.
 */
public class FlutterEngineActivityPluginBinding implements ActivityPluginBinding {
    private final Activity activity;
    private final Set<PluginRegistry.RequestPermissionsResultListener> onRequestPermissionsResultListeners = new HashSet<>();
    private final Set<PluginRegistry.ActivityResultListener> onActivityResultListeners = new HashSet<>();

    public FlutterEngineActivityPluginBinding(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public synchronized void addRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener) {
        onRequestPermissionsResultListeners.add(listener);
    }

    @Override
    public synchronized void removeRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener) {
        onRequestPermissionsResultListeners.remove(listener);
    }

    @Override
    public synchronized void addActivityResultListener(PluginRegistry.ActivityResultListener listener) {
        onActivityResultListeners.add(listener);
    }

    @Override
    public synchronized void removeActivityResultListener(PluginRegistry.ActivityResultListener listener) {
        onActivityResultListeners.remove(listener);
    }

    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Set<PluginRegistry.RequestPermissionsResultListener> listeners;
        synchronized (this) {
            listeners = new HashSet<>(onRequestPermissionsResultListeners);
        }
        boolean didConsumeResult = false;
        for (PluginRegistry.RequestPermissionsResultListener listener : listeners) {
            didConsumeResult = listener.onRequestPermissionsResult(requestCode, permissions, grantResults) || didConsumeResult;
        }
        return didConsumeResult;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Set<PluginRegistry.ActivityResultListener> listeners;
        synchronized (this) {
            listeners = new HashSet<>(onActivityResultListeners);
        }
        boolean didConsumeResult = false;
        for (PluginRegistry.ActivityResultListener listener : listeners) {
            didConsumeResult = listener.onActivityResult(requestCode, resultCode, data) || didConsumeResult;
        }
        return didConsumeResult;
    }
}

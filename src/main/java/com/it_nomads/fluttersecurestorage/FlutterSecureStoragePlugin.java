/*
 * The secure-storage plug-in: each method call on its channel runs on the plug-in's worker thread
 * as a StorageTask chain: kind 3 opens the namespace's preferences and key, kind 4 installs the
 * preferences, and the call task (default kind) serves the method and answers on the main thread.
 * One storage is kept per set of options, so an unlocked cipher serves the calls that follow.
 */
package com.it_nomads.fluttersecurestorage;

import android.content.Context;

import app.filesaver.StorageTask;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FlutterSecureStoragePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    public static final String CHANNEL = "flutter_secure_storage";
    /** Kind of the task that serves the call itself (the default branch of StorageTask.onSuccess). */
    private static final int CALL_KIND = 7;

    private MethodChannel channel;
    private Context context;
    private ExecutorService worker;
    private final Map<String, SecureStorage> storages = new HashMap<>();

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        context = binding.getApplicationContext();
        worker = Executors.newSingleThreadExecutor();
        channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        channel = null;
        worker.shutdown();
        worker = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        PendingCall pending = new PendingCall(call, new MainThreadResult(result));
        worker.execute(() -> {
            try {
                Object options = call.arguments instanceof Map ? ((Map<?, ?>) call.arguments).get("options") : null;
                StorageOptions storageOptions = new StorageOptions(options instanceof Map ? (Map<?, ?>) options : null);
                String name = storageOptions.keyPrefix + '|' + storageOptions.sharedPreferencesName() + '|' + storageOptions.keyPreferencesName() + '|'
                        + storageOptions.resetOnError + '|' + storageOptions.authenticationRequired + '|' + storageOptions.strongBiometricsOnly;
                SecureStorage storage = storages.get(name);
                if (storage == null) {
                    storage = new SecureStorage(context, storageOptions);
                    storages.put(name, storage);
                }
                StorageTask callTask = new StorageTask(storage, storageOptions, pending, CALL_KIND, false);
                // (third, first, second, kind): storage in third, options in first, the call in second.
                new StorageTask(storage, storageOptions, callTask, 3).onSuccess(null);
            } catch (Exception ex) {
                pending.fail(ex);
            }
        });
    }
}

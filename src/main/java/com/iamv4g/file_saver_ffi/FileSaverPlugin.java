/*
 * The file_saver_ffi Flutter plug-in. It has no channel (Dart calls FileSaver over JNI); it lends
 * FileSaver the current Activity for the WRITE_EXTERNAL_STORAGE request below API 29 (request code
 * PERMISSION_REQUEST_CODE, SuspendWorker kind 6) and hands the answer to the callbacks waiting for it.
 */
package com.iamv4g.file_saver_ffi;

import android.app.Activity;
import android.content.pm.PackageManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import jobs.ResultCallback;

public final class FileSaverPlugin implements FlutterPlugin, ActivityAware, PluginRegistry.RequestPermissionsResultListener {
    /** Request code of the WRITE_EXTERNAL_STORAGE request. */
    public static final int PERMISSION_REQUEST_CODE = 43892;

    /** Number of permission answers still awaited. */
    public static final AtomicInteger awaitedAnswers = new AtomicInteger();

    private static volatile FileSaverPlugin attached;

    /** The Activity the request is made from, or null when none is attached. */
    public Activity activity;

    final Set<ResultCallback> pending = ConcurrentHashMap.newKeySet();

    private ActivityPluginBinding binding;

    /** The plug-in attached to an engine, or null. */
    static FileSaverPlugin attached() {
        return attached;
    }

    /**
     * Hands a storage-permission answer to one waiting callback, once: a callback the plug-in no
     * longer holds (already answered or given up) is not called again.
     */
    public static void deliver(FileSaverPlugin plugin, boolean granted, ResultCallback callback) {
        if (plugin.pending.remove(callback)) {
            awaitedAnswers.decrementAndGet();
            callback.onResult(granted);
        }
    }

    /** Makes the callback wait for the next answer to the permission request. */
    void await(ResultCallback callback) {
        awaitedAnswers.incrementAndGet();
        pending.add(callback);
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        attached = this;
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        if (attached == this) {
            attached = null;
        }
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        this.binding = binding;
        activity = binding.getActivity();
        binding.addRequestPermissionsResultListener(this);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        if (binding != null) {
            binding.removeRequestPermissionsResultListener(this);
        }
        binding = null;
        activity = null;
        // Nothing can answer the requests still waiting.
        for (ResultCallback callback : pending) {
            deliver(this, false, callback);
        }
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return false;
        }
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        for (ResultCallback callback : pending) {
            deliver(this, granted, callback);
        }
        return true;
    }
}

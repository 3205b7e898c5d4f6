/*
 * The reply of one secure-storage call. The work runs off the main thread, and each answer is
 * posted to the main thread, where Flutter's MethodChannel.Result must be called.
 */
package com.it_nomads.fluttersecurestorage;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

public final class MainThreadResult {

    private final MethodChannel.Result result;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MainThreadResult(MethodChannel.Result result) {
        this.result = result;
    }

    /** Success with value. */
    public void success(Object value) {
        handler.post(() -> result.success(value));
    }

    /** Failure with a code, message and details. */
    public void error(String code, String message, Object details) {
        handler.post(() -> result.error(code, message, details));
    }

    /** The method is not known. */
    public void notImplemented() {
        handler.post(result::notImplemented);
    }
}

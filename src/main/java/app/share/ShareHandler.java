/*
 * The share plug-in. On the "share" channel, the method "share" takes {text, uri, subject, title,
 * paths, mimeTypes}: SuspendWorker kind 0 copies the files into the share cache folder and builds
 * the chooser on an IO thread, then the chooser is started on the main thread. The reply is the
 * flattened name of the component the user picked ("" when none), or the error "Share failed".
 */
package app.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.contacts.DispatchLambda;
import app.files.ShareSession;
import app.files.SuspendWorker;
import app.runtime.Result;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

public final class ShareHandler implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    public static final String CHANNEL = "share";

    /** Answers the open share; DispatchLambda kind 1 clears it when the share fails. */
    public final ShareSession session = new ShareSession();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MethodChannel channel;
    private share.ShareSession share;
    private ActivityPluginBinding activityBinding;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        share = new share.ShareSession(binding.getApplicationContext(), null);
        channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        channel = null;
        share = null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activityBinding = binding;
        binding.addActivityResultListener(session);
        share.activity = binding.getActivity();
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
        if (activityBinding != null) {
            activityBinding.removeActivityResultListener(session);
            activityBinding = null;
        }
        share.activity = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (!call.method.equals("share")) {
            result.notImplemented();
            return;
        }
        if (!(call.arguments instanceof Map)) {
            result.error("Share failed", "Map argument expected", null);
            return;
        }
        if (!session.setCallback(result)) {
            return;
        }
        ContinuationKt.startCoroutine((Function2) new SuspendWorker(share, call.arguments, null, 0), GlobalScope.INSTANCE,
                new Continuation<Object>() {
                    @Override
                    public CoroutineContext getContext() {
                        return Dispatchers.getIO();
                    }

                    @Override
                    public void resumeWith(Object outcome) {
                        mainHandler.post(() -> finish(outcome, result));
                    }
                });
    }

    // A failure is answered by DispatchLambda kind 1; a built chooser is started, and the chosen
    // component is answered when it returns (at once when no activity is attached).
    private void finish(Object outcome, MethodChannel.Result result) {
        new DispatchLambda(1, this, result).invoke(new Result(outcome));
        if (!(outcome instanceof Intent)) {
            return;
        }
        Intent chooser = (Intent) outcome;
        Activity activity = share.activity;
        try {
            if (activity != null) {
                activity.startActivityForResult(chooser, ShareSession.REQUEST_CODE);
            } else {
                Context context = share.context;
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(chooser);
                session.returnResult("");
            }
        } catch (RuntimeException e) {
            session.finished.set(true);
            session.pendingResult = null;
            result.error("Share failed", e.getMessage(), null);
        }
    }
}

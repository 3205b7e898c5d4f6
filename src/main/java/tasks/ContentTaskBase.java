/*
 * Base of the plug-in's method-call tasks. It keeps the application context, the executor that
 * background work runs on and a handler on the main thread. Replies go through success and error,
 * which post to the main thread, because jobs finish their calls from executor threads and a
 * Flutter result must be answered on the platform thread.
 */
package tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

public abstract class ContentTaskBase {
    public final Context context;
    public final ExecutorService executor;
    public final Handler handler;

    public ContentTaskBase(Context context, ExecutorService executorService) {
        this.context = context;
        this.executor = executorService;
        this.handler = new Handler(Looper.getMainLooper());
    }

    // Answers one method call; each task reads its own arguments.
    public abstract void handle(MethodCall call, MethodChannel.Result result) throws IOException;

    public final void success(MethodChannel.Result result, Object value) {
        this.handler.post(() -> result.success(value));
    }

    // Callers pass the message before the code; Flutter's Result takes the code first.
    public final void error(MethodChannel.Result result, String message, String code, Object details) {
        this.handler.post(() -> result.error(code, message, details));
    }
}

package testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;

/** The Flutter engine's part: attaches a plug-in and calls its channel as the Dart side does. */
public final class PluginHost {
    public final Context context = RuntimeEnvironment.getApplication();
    private final DartMessenger messenger = new DartMessenger();

    public PluginHost(FlutterPlugin plugin) {
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(context, messenger));
    }

    /** Sends a method call; the reply may come later. */
    public Reply send(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        new MethodChannel(messenger.getDartSide(), channel).invokeMethod(method, arguments, reply);
        return reply;
    }

    /** Listens on an event channel as the Dart side does; the events sent on it arrive in the returned list. */
    public List<Object> listen(String channel) {
        List<Object> events = new CopyOnWriteArrayList<>();
        messenger.getDartSide().setMessageHandler(channel, (message, reply) -> {
            if (message != null) {
                events.add(StandardMethodCodec.INSTANCE.decodeEnvelope(message));
            }
        });
        messenger.getDartSide().send(channel, StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("listen", null)));
        return events;
    }

    public Reply call(String channel, String method, Object arguments) {
        return send(channel, method, arguments).await();
    }

    /** Runs the main looper (where replies are posted) until condition holds, for at most 10 s. */
    public static void idleUntil(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The one answer to a call. */
    public static final class Reply implements MethodChannel.Result {
        public volatile boolean done;
        public boolean failed;
        public boolean notImplemented;
        public Object value;
        public String code;
        public String message;

        @Override
        public void success(Object result) {
            value = result;
            done = true;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            failed = true;
            code = errorCode;
            message = errorMessage;
            done = true;
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
            done = true;
        }

        public Reply await() {
            idleUntil(() -> done, "a reply");
            return this;
        }

        /** Waits for a success and returns its value. */
        public Object value() {
            await();
            if (failed || notImplemented) {
                throw new AssertionError("Expected a success, got " + (failed ? "error " + code + ": " + message : "notImplemented"));
            }
            return value;
        }
    }
}

// Stand-in for the Flutter engine's DartMessenger (io.flutter.embedding.engine.dart), the engine being the
// host: an in-process BinaryMessenger with two ends. Plug-ins get this end; the host plays the Dart side on
// getDartSide(). A message sent on one end goes to the handler registered for its channel on the other end,
// and that handler's one reply goes back to the sender's callback (an empty reply when no handler is set).
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class DartMessenger implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> messageHandlers = new ConcurrentHashMap<>();
    private final DartMessenger peer;

    public DartMessenger() {
        peer = new DartMessenger(this);
    }

    private DartMessenger(DartMessenger peer) {
        this.peer = peer;
    }

    public BinaryMessenger getDartSide() {
        return peer;
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        BinaryMessageHandler handler = peer.messageHandlers.get(channel);
        if (handler == null) {
            if (callback != null) {
                callback.reply(null);
            }
            return;
        }
        AtomicBoolean done = new AtomicBoolean(false);
        handler.onMessage(message, reply -> {
            if (done.getAndSet(true)) {
                throw new IllegalStateException("Reply already submitted");
            }
            if (callback != null) {
                callback.reply(reply);
            }
        });
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            messageHandlers.remove(channel);
        } else {
            messageHandlers.put(channel, handler);
        }
    }
}

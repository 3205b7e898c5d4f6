// Stand-in for Flutter's StandardMethodCodec (io.flutter.plugin.common), the engine being the host: values
// (null, booleans, numbers, strings, byte/int/long/double arrays, lists, maps) cross the channel as Java
// serialization, so each side gets its own copy; a value that cannot cross is refused as the real codec does.
package io.flutter.plugin.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;

public final class StandardMethodCodec implements MethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();

    private static ByteBuffer encode(Object... values) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            for (Object value : values) {
                // Any Serializable value is written here, so a custom Serializable class passes in
                // this stub, while Flutter's codec rejects it with IllegalArgumentException.
                out.writeObject(value);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Unsupported value: " + e.getMessage(), e);
        }
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.size());
        buffer.put(bytes.toByteArray());
        return buffer;
    }

    private static ObjectInputStream open(ByteBuffer buffer) throws IOException {
        buffer.rewind();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return new ObjectInputStream(new ByteArrayInputStream(bytes));
    }

    @Override
    public ByteBuffer encodeMethodCall(MethodCall methodCall) {
        return encode(methodCall.method, methodCall.arguments);
    }

    @Override
    public MethodCall decodeMethodCall(ByteBuffer methodCall) {
        try (ObjectInputStream in = open(methodCall)) {
            return new MethodCall((String) in.readObject(), in.readObject());
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            throw new IllegalArgumentException("Method call corrupted", e);
        }
    }

    @Override
    public ByteBuffer encodeSuccessEnvelope(Object result) {
        return encode(0, result);
    }

    @Override
    public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
        return encode(1, errorCode, errorMessage, errorDetails);
    }

    @Override
    public Object decodeEnvelope(ByteBuffer envelope) {
        try (ObjectInputStream in = open(envelope)) {
            // Any non-zero flag means an error here; Flutter's codec takes only 1 as an error and
            // reports other flags as corrupted.
            if ((Integer) in.readObject() == 0) {
                return in.readObject();
            }
            Object code = in.readObject();
            Object message = in.readObject();
            Object details = in.readObject();
            throw new FlutterException((String) code, (String) message, details);
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            throw new IllegalArgumentException("Envelope corrupted", e);
        }
    }
}

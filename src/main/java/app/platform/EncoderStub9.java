/*
 * Encoder whose encode always throws EncodingException for its first argument; class loading
 * builds one EncoderConfig entry for Protobuf, field number 1.
 */
package app.platform;

import com.google.firebase.encoders.Encoder;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.proto.EncodingField;
import com.google.firebase.encoders.proto.Protobuf;
import com.google.firebase.encoders.proto.Protobuf.IntEncoding;
import util.EncoderConfig;

public final class EncoderStub9 implements Encoder {
    public static final EncoderStub9 INSTANCE = new EncoderStub9();

    static {
        EncoderConfig.build(EncoderConfig.withField(Protobuf.class, new EncodingField(1, IntEncoding.DEFAULT)));
    }

    @Override
    public final void encode(Object value, Object context) {
        throw EncodingException.forValue(value);
    }
}

/*
 * Encoder whose encode always throws EncodingException for its first argument; loading the class
 * builds EncoderConfig entries for Protobuf with field numbers 1 and 2 and discards them.
 */
package app.platform;

import com.google.firebase.encoders.Encoder;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.proto.EncodingField;
import com.google.firebase.encoders.proto.Protobuf;
import com.google.firebase.encoders.proto.Protobuf.IntEncoding;
import util.EncoderConfig;

public final class EncoderStub12 implements Encoder {
    public static final EncoderStub12 INSTANCE = new EncoderStub12();

    static {
        EncoderConfig.build(EncoderConfig.withField(Protobuf.class, new EncodingField(1, IntEncoding.DEFAULT)));
        EncoderConfig.build(EncoderConfig.withField(Protobuf.class, new EncodingField(2, IntEncoding.DEFAULT)));
    }

    @Override
    public final void encode(Object value, Object context) {
        throw EncodingException.forValue(value);
    }
}

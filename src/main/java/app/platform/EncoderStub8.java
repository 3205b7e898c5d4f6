/*
 * Encoder whose encode always throws EncodingException for its first argument and ignores the
 * second; loading the class builds EncoderConfig entries for Protobuf with field numbers 1 to
 * 4 and discards them.
 */
package app.platform;

import com.google.firebase.encoders.Encoder;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.proto.EncodingField;
import com.google.firebase.encoders.proto.Protobuf;
import com.google.firebase.encoders.proto.Protobuf.IntEncoding;
import util.EncoderConfig;

public final class EncoderStub8 implements Encoder {
    /**
     * The class holds no state, so this one shared instance serves every caller.
     */
    public static final EncoderStub8 INSTANCE = new EncoderStub8();

    static {
        EncoderConfig.build(EncoderConfig.withField(Protobuf.class, new EncodingField(1, IntEncoding.DEFAULT)));
        EncoderConfig.build(EncoderConfig.withField(Protobuf.class, new EncodingField(2, IntEncoding.DEFAULT)));
        EncoderConfig.build(EncoderConfig.withField(Protobuf.class, new EncodingField(3, IntEncoding.DEFAULT)));
        EncoderConfig.build(EncoderConfig.withField(Protobuf.class, new EncodingField(4, IntEncoding.DEFAULT)));
    }

    @Override
    public final void encode(Object value, Object context) {
        throw EncodingException.forValue(value);
    }
}

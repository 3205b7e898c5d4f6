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

public final class EncoderStub3 implements Encoder {
    public static final EncoderStub3 INSTANCE = new EncoderStub3();

    static {
        EncoderConfig.build(EncoderConfig.withField(Protobuf.class, new EncodingField(1, IntEncoding.DEFAULT)));
    }

    @Override
    public final void encode(Object value, Object context) {
        throw EncodingException.forValue(value);
    }
}

/*
 * Encoder whose encode always throws EncodingException for its first argument; class loading
 * builds one EncoderConfig entry for EncodedEvent, field number 1.
 */
package app.platform;

import encoding.Encoder;
import app.media.EncodingException;
import util.EncoderConfig;

public final class EncoderStub7 implements Encoder {
    public static final EncoderStub7 INSTANCE = new EncoderStub7();

    static {
        EncoderConfig.build(EncoderConfig.withField(EncodedEvent.class, new EncodingField(1, Priority.DEFAULT)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        throw EncodingException.forValue(obj);
    }
}

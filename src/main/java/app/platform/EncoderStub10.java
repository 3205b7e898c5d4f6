/*
 * Encoder whose encode always throws EncodingException for its first argument; loading the class
 * builds EncoderConfig entries for EncodedEvent with field numbers 1 and 2 and discards them.
 */
package app.platform;

import encoding.Encoder;
import app.media.EncodingException;
import util.EncoderConfig;

public final class EncoderStub10 implements Encoder {
    public static final EncoderStub10 INSTANCE = new EncoderStub10();

    static {
        EncoderConfig.build(EncoderConfig.withField(EncodedEvent.class, new EncodingField(1, Priority.DEFAULT)));
        EncoderConfig.build(EncoderConfig.withField(EncodedEvent.class, new EncodingField(2, Priority.DEFAULT)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        throw EncodingException.forValue(obj);
    }
}

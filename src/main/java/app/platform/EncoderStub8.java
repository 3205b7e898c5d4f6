/*
 * Encoder whose encode always throws EncodingException for its first argument and ignores the
 * second; loading the class builds EncoderConfig entries for EncodedEvent with field numbers 1 to
 * 4 and discards them.
 */
package app.platform;

import encoding.Encoder;
import app.media.EncodingException;
import util.EncoderConfig;

public final class EncoderStub8 implements Encoder {
    /**
     * The class holds no state, so this one shared instance serves every caller.
     */
    public static final EncoderStub8 INSTANCE = new EncoderStub8();

    static {
        EncoderConfig.build(EncoderConfig.withField(EncodedEvent.class, new EncodingField(1, Priority.DEFAULT)));
        EncoderConfig.build(EncoderConfig.withField(EncodedEvent.class, new EncodingField(2, Priority.DEFAULT)));
        EncoderConfig.build(EncoderConfig.withField(EncodedEvent.class, new EncodingField(3, Priority.DEFAULT)));
        EncoderConfig.build(EncoderConfig.withField(EncodedEvent.class, new EncodingField(4, Priority.DEFAULT)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        throw EncodingException.forValue(obj);
    }
}

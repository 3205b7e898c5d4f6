// Stand-in for Firebase's AtProtobuf.ProtobufImpl (com.google.firebase.encoders.proto), shaded in ML Kit: an
// instance of the @Protobuf annotation (EncodedEvent) with a tag and an int encoding.
package app.platform;

import java.lang.annotation.Annotation;

public final class EncodingField implements EncodedEvent {
    private final int tag;
    private final Priority intEncoding;

    public EncodingField(int tag, Priority intEncoding) {
        this.tag = tag;
        this.intEncoding = intEncoding;
    }

    @Override
    public int tag() {
        return tag;
    }

    @Override
    public Priority intEncoding() {
        return intEncoding;
    }

    @Override
    public Class<? extends Annotation> annotationType() {
        return EncodedEvent.class;
    }

    // Equality and hash follow the java.lang.annotation.Annotation contract.
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof EncodedEvent)) {
            return false;
        }
        EncodedEvent event = (EncodedEvent) other;
        return tag == event.tag() && intEncoding.equals(event.intEncoding());
    }

    @Override
    public int hashCode() {
        return ((127 * "tag".hashCode()) ^ tag) + ((127 * "intEncoding".hashCode()) ^ intEncoding.hashCode());
    }

    @Override
    public String toString() {
        return "@" + EncodedEvent.class.getName() + "(tag=" + tag + ", intEncoding=" + intEncoding + ")";
    }
}

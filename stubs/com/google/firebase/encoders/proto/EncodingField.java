// Stand-in for Firebase's AtProtobuf.ProtobufImpl (com.google.firebase.encoders.proto), shaded in ML Kit: an
// instance of the @Protobuf annotation with a tag and an int encoding.
package com.google.firebase.encoders.proto;

import com.google.firebase.encoders.proto.Protobuf.IntEncoding;

import java.lang.annotation.Annotation;

public final class EncodingField implements Protobuf {
    private final int tag;
    private final IntEncoding intEncoding;

    public EncodingField(int tag, IntEncoding intEncoding) {
        this.tag = tag;
        this.intEncoding = intEncoding;
    }

    @Override
    public int tag() {
        return tag;
    }

    @Override
    public IntEncoding intEncoding() {
        return intEncoding;
    }

    @Override
    public Class<? extends Annotation> annotationType() {
        return Protobuf.class;
    }

    // Equality and hash follow the java.lang.annotation.Annotation contract.
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Protobuf)) {
            return false;
        }
        Protobuf event = (Protobuf) other;
        return tag == event.tag() && intEncoding.equals(event.intEncoding());
    }

    @Override
    public int hashCode() {
        return ((127 * "tag".hashCode()) ^ tag) + ((127 * "intEncoding".hashCode()) ^ intEncoding.hashCode());
    }

    @Override
    public String toString() {
        return "@" + Protobuf.class.getName() + "(tag=" + tag + ", intEncoding=" + intEncoding + ")";
    }
}

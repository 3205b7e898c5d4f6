// Stand-in for Firebase's @Protobuf annotation (com.google.firebase.encoders.proto), shaded in ML Kit: a
// field's protobuf tag and int encoding (Protobuf.IntEncoding: how an int field is written).
package com.google.firebase.encoders.proto;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Protobuf {
    int tag();

    IntEncoding intEncoding() default IntEncoding.DEFAULT;

    enum IntEncoding {
        DEFAULT,
        SIGNED,
        FIXED
    }
}

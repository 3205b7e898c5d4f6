// Stand-in for Firebase's @Protobuf annotation (com.google.firebase.encoders.proto), shaded in ML Kit: a
// field's protobuf tag and int encoding.
package app.platform;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface EncodedEvent {
    int tag();

    Priority intEncoding() default Priority.DEFAULT;
}

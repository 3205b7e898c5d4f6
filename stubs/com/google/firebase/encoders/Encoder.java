// Stand-in for Firebase's Encoder (com.google.firebase.encoders), shaded in ML Kit: writes a value into an
// encoder context.
package com.google.firebase.encoders;

public interface Encoder {
    void encode(Object value, Object context);
}

// Stand-in for Firebase's EncodingException (com.google.firebase.encoders), shaded in ML Kit: a value could
// not be encoded. forValue builds the exception for a value no encoder is registered for.
package com.google.firebase.encoders;

public final class EncodingException extends RuntimeException {
    public EncodingException(String message) {
        super(message);
    }

    public static EncodingException forValue(Object value) {
        return new EncodingException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
    }
}

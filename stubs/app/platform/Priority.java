// Stand-in for Firebase's Protobuf.IntEncoding (com.google.firebase.encoders.proto), shaded in ML Kit: how an
// int field is written.
package app.platform;

public enum Priority {
    DEFAULT,
    SIGNED,
    FIXED
}

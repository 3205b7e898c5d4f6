// Stand-in for Firebase's Encoder (com.google.firebase.encoders), shaded in ML Kit: writes a value into an
// encoder context.
package encoding;

public interface Encoder {
    void encode(Object value, Object context);
}

// Stand-in for static helpers of ML Kit's shaded Firebase encoders (com.google.firebase.encoders
// FieldDescriptor.Builder: withProperty, build), merged with a string-concatenation helper (concat).
// A field descriptor is the map of its property annotations by annotation type.
package util;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class EncoderConfig {
    private EncoderConfig() {
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    // The same outline in the form SuspendWorker calls it: prefix, value, suffix.
    public static String wrap(String prefix, String value, String suffix) {
        return prefix + value + suffix;
    }

    // The properties of a field being described: one property, keyed by its annotation type.
    public static Map withField(Class annotationType, Annotation property) {
        HashMap properties = new HashMap();
        properties.put(annotationType, property);
        return properties;
    }

    // The finished descriptor: an unmodifiable copy of the properties.
    public static Map build(Map properties) {
        return Collections.unmodifiableMap(new HashMap(properties));
    }
}

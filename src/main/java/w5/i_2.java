/*
 * The preferences key of a call's "key" argument: the storage's prefix, '_', then the key.
 */
package w5;

import io.flutter.plugin.common.MethodCall;

public final class i_2 {

    private i_2() {
    }

    public static String b(e storage, MethodCall call) {
        String key = call.argument("key");
        if (key == null) {
            throw new IllegalArgumentException("key must not be null");
        }
        return storage.a.a + "_" + key;
    }
}

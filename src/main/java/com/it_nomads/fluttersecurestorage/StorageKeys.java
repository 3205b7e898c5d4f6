/*
 * The preferences key of a call's "key" argument: the storage's prefix, '_', then the key.
 */
package com.it_nomads.fluttersecurestorage;

import io.flutter.plugin.common.MethodCall;

public final class StorageKeys {

    private StorageKeys() {
    }

    public static String prefixedKey(SecureStorage storage, MethodCall call) {
        String key = call.argument("key");
        if (key == null) {
            throw new IllegalArgumentException("key must not be null");
        }
        return storage.options.keyPrefix + "_" + key;
    }
}

/*
 * readAll once the storage has a cipher: every stored entry under the prefix is decrypted and
 * answered as one map keyed without the prefix.
 */
package com.it_nomads.fluttersecurestorage;

import android.util.Base64;

import com.it_nomads.fluttersecurestorage.ciphers.StorageCipher;

import java.util.HashMap;
import java.util.Map;

public final class ReadAllTask implements StorageCallback {

    public final SecureStorage storage;
    public final ReplyCallback callback;

    public ReadAllTask(SecureStorage storage, ReplyCallback callback) {
        this.storage = storage;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object value) {
        StorageCipher cipher = (StorageCipher) value;
        String prefix = storage.options.keyPrefix + "_";
        Map<String, String> all = new HashMap<>();
        try {
            for (Map.Entry<String, ?> entry : storage.preferences.getAll().entrySet()) {
                if (entry.getKey().startsWith(prefix) && entry.getValue() instanceof String) {
                    byte[] plain;
                    try {
                        plain = cipher.decrypt(Base64.decode((String) entry.getValue(), Base64.DEFAULT));
                    } catch (Exception ex) {
                        // Under resetOnError a value that cannot be decrypted is dropped, as a read drops it.
                        if (SecureStorage.retryAfterFailure(storage, "readAll", entry.getKey(), ex)) {
                            continue;
                        }
                        throw ex;
                    }
                    all.put(entry.getKey().substring(prefix.length()), new String(plain, SecureStorage.CHARSET));
                }
            }
        } catch (Exception ex) {
            callback.onError(ex);
            return;
        }
        callback.onSuccess(all);
    }

    @Override
    public void onError(Exception ex) {
        callback.onError(ex);
    }
}

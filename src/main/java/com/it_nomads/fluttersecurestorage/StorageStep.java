/*
 * A class that serves three roles, picked by kind through the slots subject, value, callback and
 * storage: kind 15 writes one value once the storage supplies a cipher (storage, subject the key,
 * value the value, callback the answering callback); kind 16 is a key relocation in progress for
 * StorageTask kind 5 (subject the options, callback the call to resume, storage); kind 17 is a
 * provider that hands out the instance in subject.
 */
package com.it_nomads.fluttersecurestorage;

import android.util.Base64;

import com.it_nomads.fluttersecurestorage.ciphers.StorageCipher;

public final class StorageStep implements StorageCallback {

    public final int kind;
    public final Object subject;
    public final Object value;
    public final Object callback;
    public final Object storage;

    /** kind 15: write value under key; flag only separates this overload. */
    public StorageStep(SecureStorage storage, String key, String value, ReplyCallback callback, int kind, boolean flag) {
        this.kind = kind;
        this.storage = storage;
        this.subject = key;
        this.value = value;
        this.callback = callback;
    }

    /** kind 16: relocation of the app key into the key preferences named by options. */
    public StorageStep(StorageOptions options, StorageCallback next, SecureStorage storage) {
        this.kind = 16;
        this.subject = options;
        this.value = null;
        this.callback = next;
        this.storage = storage;
    }

    /** kind 17: a provider of instance. */
    public StorageStep(Object instance) {
        this.kind = 17;
        this.subject = instance;
        this.value = null;
        this.callback = null;
        this.storage = null;
    }

    public Object get() {
        return subject;
    }

    @Override
    public void onSuccess(Object result) {
        if (kind != 15) {
            ((StorageCallback) callback).onSuccess(result);
            return;
        }
        SecureStorage secureStorage = (SecureStorage) storage;
        StorageCallback answer = (StorageCallback) callback;
        try {
            byte[] encrypted = ((StorageCipher) result).encrypt(((String) value).getBytes(SecureStorage.CHARSET));
            if (!secureStorage.preferences.edit().putString((String) subject, Base64.encodeToString(encrypted, Base64.DEFAULT)).commit()) {
                throw new java.io.IOException("Failed to write " + subject);
            }
        } catch (Exception ex) {
            answer.onError(ex);
            return;
        }
        answer.onSuccess(null);
    }

    @Override
    public void onError(Exception ex) {
        ((StorageCallback) callback).onError(ex);
    }
}

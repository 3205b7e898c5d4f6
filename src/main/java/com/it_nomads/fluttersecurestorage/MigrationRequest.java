/*
 * A biometric-to-biometric migration in progress: the callback to answer, the storage and the
 * preferences the re-encrypted values go to.
 */
package com.it_nomads.fluttersecurestorage;

import android.content.SharedPreferences;

public final class MigrationRequest {

    public final StorageCallback callback;
    public final SecureStorage storage;
    public final SharedPreferences preferences;

    public MigrationRequest(StorageCallback callback, SecureStorage storage, SharedPreferences prefs) {
        this.callback = callback;
        this.storage = storage;
        this.preferences = prefs;
    }
}

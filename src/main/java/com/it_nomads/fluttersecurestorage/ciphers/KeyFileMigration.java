/*
 * Cipher migration before a call: a wrapped app key that an older layout kept among the values
 * (in the value preferences) moves to the key preferences, where the key is read from now on.
 */
package com.it_nomads.fluttersecurestorage.ciphers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.it_nomads.fluttersecurestorage.StorageOptions;

public final class KeyFileMigration {

    private KeyFileMigration() {
    }

    public static void migrate(Context context, StorageOptions options) {
        if (options.sharedPreferencesName().equals(options.keyPreferencesName())) {
            return;
        }
        SharedPreferences values = context.getSharedPreferences(options.sharedPreferencesName(), Context.MODE_PRIVATE);
        String wrapped = values.getString(CipherStore.KEY_NAME, null);
        if (wrapped == null) {
            return;
        }
        SharedPreferences keys = context.getSharedPreferences(options.keyPreferencesName(), Context.MODE_PRIVATE);
        if (!keys.contains(CipherStore.KEY_NAME)) {
            keys.edit().putString(CipherStore.KEY_NAME, wrapped).commit();
        }
        values.edit().remove(CipherStore.KEY_NAME).commit();
        Log.i("FlutterSecureStorage", "App key moved to " + options.keyPreferencesName());
    }
}

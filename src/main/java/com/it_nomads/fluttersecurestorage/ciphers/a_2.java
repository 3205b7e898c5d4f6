/*
 * Cipher migration before a call: a wrapped app key that an older layout kept among the values
 * (in the value preferences) moves to the key preferences, where the key is read from now on.
 */
package com.it_nomads.fluttersecurestorage.ciphers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import w5.CipherStore;
import w5.f_2;

public final class a_2 {

    private a_2() {
    }

    public static void b(Context context, f_2 options) {
        if (options.b().equals(options.c())) {
            return;
        }
        SharedPreferences values = context.getSharedPreferences(options.b(), Context.MODE_PRIVATE);
        String wrapped = values.getString(CipherStore.KEY_NAME, null);
        if (wrapped == null) {
            return;
        }
        SharedPreferences keys = context.getSharedPreferences(options.c(), Context.MODE_PRIVATE);
        if (!keys.contains(CipherStore.KEY_NAME)) {
            keys.edit().putString(CipherStore.KEY_NAME, wrapped).commit();
        }
        values.edit().remove(CipherStore.KEY_NAME).commit();
        Log.i("FlutterSecureStorage", "App key moved to " + options.c());
    }
}

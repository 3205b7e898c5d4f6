/*
 * Opens the storage cipher with a key cipher the user unlocked: the wrapped app key in the key
 * preferences is unwrapped with it.
 */
package com.it_nomads.fluttersecurestorage.ciphers;

import android.content.Context;
import android.util.Base64;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

public final class CipherFactory {

    public final String keyPrefsName;

    public CipherFactory(String keyPrefsName) {
        this.keyPrefsName = keyPrefsName;
    }

    public StorageCipher create(Context context, Cipher unlocked) throws GeneralSecurityException {
        String wrapped = context.getSharedPreferences(keyPrefsName, Context.MODE_PRIVATE).getString(CipherStore.KEY_NAME, null);
        if (wrapped == null) {
            throw new GeneralSecurityException("No app key in " + keyPrefsName);
        }
        return new StorageCipher(unlocked.doFinal(Base64.decode(wrapped, Base64.DEFAULT)));
    }
}

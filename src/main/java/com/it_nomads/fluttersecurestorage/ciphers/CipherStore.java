/*
 * The key-wrapping half of one storage namespace: RSA key pairs in the Android keystore, named
 * after the namespace's preferences file and a key mode (0 no authentication, 1 strong biometric or
 * device credential, 2 strong biometric only), that wrap the AES app key kept in the key
 * preferences together with the mode it is wrapped under. Wrapping uses the public key; unwrapping
 * uses the private key, which modes 1 and 2 bind to user authentication.
 */
package com.it_nomads.fluttersecurestorage.ciphers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;

import javax.crypto.Cipher;

public final class CipherStore {

    /** Preferences key of the wrapped app key (the same name StorageTask kind 5 writes). */
    public static final String KEY_NAME = "BVGhpcyBpcyB0aGUga2V5IGZvciBhIHNlY3VyZSBzdG9yYWdlIEFFUyBLZXkK";
    /** Preferences key of the mode the app key is wrapped under. */
    public static final String MODE_NAME = KEY_NAME + ".mode";
    private static final String KEYSTORE = "AndroidKeyStore";
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    public final Context context;
    public final String alias;

    public CipherStore(Context context, String prefsName) {
        this.context = context;
        this.alias = context.getPackageName() + ".securestorage." + prefsName;
    }

    private String alias(int keyMode) {
        return keyMode == 0 ? alias : alias + ".auth" + keyMode;
    }

    /** A wrapping cipher of keyMode: ENCRYPT_MODE with the public key or DECRYPT_MODE with the private key. */
    public Cipher keyCipher(int mode, int keyMode) throws GeneralSecurityException, java.io.IOException {
        String name = alias(keyMode);
        KeyStore keyStore = KeyStore.getInstance(KEYSTORE);
        keyStore.load(null);
        if (!keyStore.containsAlias(name)) {
            KeyGenParameterSpec.Builder spec = new KeyGenParameterSpec.Builder(name,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                    .setKeySize(2048)
                    .setUserAuthenticationRequired(keyMode != 0);
            if (keyMode != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                spec.setUserAuthenticationParameters(0, keyMode == 2
                        ? KeyProperties.AUTH_BIOMETRIC_STRONG
                        : KeyProperties.AUTH_BIOMETRIC_STRONG | KeyProperties.AUTH_DEVICE_CREDENTIAL);
            }
            KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, KEYSTORE);
            generator.initialize(spec.build());
            generator.generateKeyPair();
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        if (mode == Cipher.ENCRYPT_MODE) {
            cipher.init(mode, keyStore.getCertificate(name).getPublicKey());
        } else {
            cipher.init(mode, (PrivateKey) keyStore.getKey(name, null));
        }
        return cipher;
    }

    /** Whether keyPrefs hold a wrapped app key. */
    public boolean hasAppKey(SharedPreferences keyPrefs) {
        return keyPrefs.contains(KEY_NAME);
    }

    /** The mode the app key in keyPrefs is wrapped under. */
    public int storedKeyMode(SharedPreferences keyPrefs) {
        return keyPrefs.getInt(MODE_NAME, 0);
    }

    /** A fresh 256-bit app key. */
    public static byte[] newAppKey() {
        byte[] key = new byte[32];
        new SecureRandom().nextBytes(key);
        return key;
    }

    /**
     * The storage cipher of a namespace whose key needs no authentication: the wrapped app key is
     * unwrapped, or a new one is made and stored wrapped.
     */
    public StorageCipher openStorageCipher(SharedPreferences keyPrefs) throws GeneralSecurityException, java.io.IOException {
        String wrapped = keyPrefs.getString(KEY_NAME, null);
        if (wrapped != null) {
            if (storedKeyMode(keyPrefs) != 0) {
                throw new GeneralSecurityException("The stored key needs user authentication");
            }
            return new StorageCipher(keyCipher(Cipher.DECRYPT_MODE, 0).doFinal(Base64.decode(wrapped, Base64.DEFAULT)));
        }
        byte[] key = newAppKey();
        keyPrefs.edit()
                .putString(KEY_NAME, Base64.encodeToString(keyCipher(Cipher.ENCRYPT_MODE, 0).doFinal(key), Base64.DEFAULT))
                .putInt(MODE_NAME, 0)
                .commit();
        return new StorageCipher(key);
    }

    /** Drops the key pair of keyMode. */
    public void deleteKeyPair(int keyMode) throws GeneralSecurityException, java.io.IOException {
        KeyStore keyStore = KeyStore.getInstance(KEYSTORE);
        keyStore.load(null);
        if (keyStore.containsAlias(alias(keyMode))) {
            keyStore.deleteEntry(alias(keyMode));
        }
    }

    /** Drops every key pair, so the wrapped app key can no longer be opened. */
    public void deleteKeyPairs() throws GeneralSecurityException, java.io.IOException {
        for (int keyMode = 0; keyMode <= 2; keyMode++) {
            deleteKeyPair(keyMode);
        }
    }
}

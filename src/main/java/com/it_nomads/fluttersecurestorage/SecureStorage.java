/*
 * The secure storage of one namespace: its options, context, value preferences (set by StorageTask
 * kind 4), active storage cipher and the factory that turns an unlocked key cipher into a storage
 * cipher. Values are AES-GCM encrypted with an app key that is kept wrapped by a key pair in the
 * Android keystore; when the options ask for authentication, the key is unwrapped only after a
 * BiometricPrompt, and a change of the authentication mode migrates the values.
 */
package com.it_nomads.fluttersecurestorage;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;
import android.util.Base64;
import android.util.Log;

import app.filesaver.StorageTask;

import com.it_nomads.fluttersecurestorage.ciphers.CipherFactory;
import com.it_nomads.fluttersecurestorage.ciphers.CipherStore;
import com.it_nomads.fluttersecurestorage.ciphers.StorageCipher;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public final class SecureStorage {

    private static final String TAG = "FlutterSecureStorage";

    public static final Charset CHARSET = StandardCharsets.UTF_8;

    public final StorageOptions options;
    public final Context context;
    public SharedPreferences preferences;
    public StorageCipher storageCipher;
    public final CipherFactory cipherFactory;
    private CipherStore store;

    public SecureStorage(Context context, StorageOptions options) {
        this.options = options;
        this.context = context;
        this.cipherFactory = new CipherFactory(options.keyPreferencesName());
    }

    /** Whether the device has a screen lock. */
    public boolean isDeviceSecure() {
        KeyguardManager keyguard = context.getSystemService(KeyguardManager.class);
        return keyguard != null && keyguard.isDeviceSecure();
    }

    /** Wipes every value of the namespace and forgets the storage cipher. */
    public void deleteAll() {
        preferences.edit().clear().commit();
        storageCipher = null;
    }

    /** Key mode the options ask for: 0 none, 1 strong biometric or device credential, 2 strong biometric only. */
    public int keyMode() {
        return !options.authenticationRequired ? 0 : options.strongBiometricsOnly ? 2 : 1;
    }

    /**
     * Prepares the namespace's key with store, then goes on with next. Without authentication the
     * storage cipher is ready at once; with it, a missing wrapped key is made here (kind 5), a key
     * wrapped under another mode is migrated (kind 1), and the cipher comes from withCipher after the user
     * unlocked it.
     */
    public void prepareKey(CipherStore store, StorageCallback next) {
        this.store = store;
        try {
            SharedPreferences keyPrefs = context.getSharedPreferences(options.keyPreferencesName(), Context.MODE_PRIVATE);
            if (!options.authenticationRequired) {
                storageCipher = store.openStorageCipher(keyPrefs);
                next.onSuccess(null);
            } else if (!store.hasAppKey(keyPrefs)) {
                // Wrapping needs only the public key, so no prompt comes before kind 5.
                keyPrefs.edit().putInt(CipherStore.MODE_NAME, keyMode()).commit();
                new StorageTask(store.keyCipher(Cipher.ENCRYPT_MODE, keyMode()), CipherStore.newAppKey(), new StorageStep(options, next, this), 5, false).onSuccess(null);
            } else if (store.storedKeyMode(keyPrefs) == keyMode()) {
                next.onSuccess(null);
            } else {
                migrateKey(store, keyPrefs, next);
            }
        } catch (Exception ex) {
            next.onError(ex);
        }
    }

    /**
     * Moves the values from the key of the stored mode to a key of the requested one: the user
     * unlocks the old key (kind 6; a key of mode 0 needs no user) and every value is decrypted; a new app key is wrapped under the
     * new mode; the user unlocks it (second authentication) and kind 1 encrypts the values again.
     */
    private void migrateKey(CipherStore store, SharedPreferences keyPrefs, StorageCallback next) throws GeneralSecurityException, java.io.IOException {
        int oldMode = store.storedKeyMode(keyPrefs);
        int newMode = keyMode();
        SharedPreferences values = context.getSharedPreferences(options.sharedPreferencesName(), Context.MODE_PRIVATE);
        Log.d(TAG, "Key mode changed from " + oldMode + " to " + newMode + ": migrating");
        StorageCallback decrypted = new StorageCallback() {
            @Override
            public void onSuccess(Object value) {
                // The old mode and key pair stay until kind 1 has written every value again; the
                // old wrapped key is kept here and put back when the migration is cancelled or fails.
                String oldKey = keyPrefs.getString(CipherStore.KEY_NAME, null);
                StorageCallback migrated = new StorageCallback() {
                    @Override
                    public void onSuccess(Object value) {
                        try {
                            keyPrefs.edit().putInt(CipherStore.MODE_NAME, newMode).commit();
                            store.deleteKeyPair(oldMode);
                            next.onSuccess(null);
                        } catch (Exception ex) {
                            next.onError(ex);
                        }
                    }

                    @Override
                    public void onError(Exception ex) {
                        keyPrefs.edit().putString(CipherStore.KEY_NAME, oldKey).commit();
                        next.onError(ex);
                    }
                };
                try {
                    HashMap<String, String> plain = new HashMap<>();
                    String prefix = SecureStorage.this.options.keyPrefix + "_";
                    for (Map.Entry<String, ?> entry : values.getAll().entrySet()) {
                        if (entry.getKey().startsWith(prefix) && entry.getValue() instanceof String) {
                            plain.put(entry.getKey(), new String(storageCipher.decrypt(Base64.decode((String) entry.getValue(), Base64.DEFAULT)), CHARSET));
                        }
                    }
                    storageCipher = null;
                    keyPrefs.edit()
                            .putString(CipherStore.KEY_NAME, Base64.encodeToString(store.keyCipher(Cipher.ENCRYPT_MODE, newMode).doFinal(CipherStore.newAppKey()), Base64.DEFAULT))
                            .commit();
                    Log.d(TAG, "Data decrypted; second authentication for the new key");
                    StorageTask reencrypt = new StorageTask(null, plain, new MigrationRequest(migrated, SecureStorage.this, values), 1, false);
                    authenticate(store.keyCipher(Cipher.DECRYPT_MODE, newMode), newMode, reencrypt);
                } catch (Exception ex) {
                    migrated.onError(ex);
                }
            }

            @Override
            public void onError(Exception ex) {
                next.onError(ex);
            }
        };
        if (oldMode == 0) {
            // A key without authentication opens at once; only the new key needs the user.
            storageCipher = store.openStorageCipher(keyPrefs);
            decrypted.onSuccess(null);
        } else {
            authenticate(store.keyCipher(Cipher.DECRYPT_MODE, oldMode), oldMode, new StorageTask(decrypted, store, this, 6, false));
        }
    }

    /** Asks the user to unlock cipher (a key of keyMode) with BiometricPrompt; step gets the outcome. */
    private void authenticate(Cipher cipher, int keyMode, StorageTask step) {
        int authenticators = keyMode == 2
                ? BiometricManager.Authenticators.BIOMETRIC_STRONG
                : BiometricManager.Authenticators.BIOMETRIC_STRONG | BiometricManager.Authenticators.DEVICE_CREDENTIAL;
        BiometricPrompt.Builder builder = new BiometricPrompt.Builder(context)
                .setTitle("Authenticate to access secure storage")
                .setAllowedAuthenticators(authenticators);
        if (keyMode == 2) {
            // Without the device credential the prompt needs its own cancel button.
            builder.setNegativeButton("Cancel", context.getMainExecutor(),
                    (dialog, which) -> step.onError(new Exception("Authentication cancelled")));
        }
        builder.build().authenticate(new BiometricPrompt.CryptoObject(cipher), new CancellationSignal(),
                context.getMainExecutor(), new BiometricCallback(step));
    }

    /**
     * Supplies the storage cipher to callback. With authentication it asks BiometricPrompt first
     * when no cipher is open yet or when authenticate is set; kind 6 then installs the unlocked
     * cipher.
     */
    public void withCipher(StorageCallback callback, boolean authenticate) {
        if (storageCipher != null && !authenticate) {
            callback.onSuccess(storageCipher);
            return;
        }
        if (!options.authenticationRequired) {
            callback.onError(new IllegalStateException("The storage cipher is not initialised"));
            return;
        }
        try {
            StorageCallback unlocked = new StorageCallback() {
                @Override
                public void onSuccess(Object value) {
                    callback.onSuccess(storageCipher);
                }

                @Override
                public void onError(Exception ex) {
                    callback.onError(ex);
                }
            };
            authenticate(store.keyCipher(Cipher.DECRYPT_MODE, keyMode()), keyMode(), new StorageTask(unlocked, store, this, 6, false));
        } catch (Exception ex) {
            callback.onError(ex);
        }
    }

    /**
     * A key that could not be opened after authentication: with resetOnError the key pair and all
     * values are dropped, then callback gets the failure with message.
     */
    public void handleKeyFailure(CipherStore store, StorageCallback callback, Exception error, String message) {
        Log.e(TAG, message, error);
        if (options.resetOnError) {
            try {
                store.deleteKeyPairs();
                context.getSharedPreferences(options.keyPreferencesName(), Context.MODE_PRIVATE).edit().clear().commit();
                context.getSharedPreferences(options.sharedPreferencesName(), Context.MODE_PRIVATE).edit().clear().commit();
                storageCipher = null;
            } catch (GeneralSecurityException | java.io.IOException ex) {
                Log.e(TAG, "Failed to reset the storage key", ex);
            }
        }
        callback.onError(new Exception(message, error));
    }

    /** Encrypts every entry of values with cipher and writes them to prefs. */
    public static void encryptAll(HashMap<String, String> values, SharedPreferences prefs, StorageCipher cipher) throws GeneralSecurityException {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), Base64.encodeToString(cipher.encrypt(entry.getValue().getBytes(CHARSET)), Base64.DEFAULT));
        }
        if (!editor.commit()) {
            throw new GeneralSecurityException("Failed to write the re-encrypted values");
        }
    }

    /**
     * Decides whether a failed operation on key is tried once more: with resetOnError the value that
     * cannot be decrypted is removed, and the retry then finds no value.
     */
    public static boolean retryAfterFailure(SecureStorage storage, String operation, String key, Exception error) {
        Log.w(TAG, "Failed to " + operation + " " + key, error);
        if (!storage.options.resetOnError) {
            return false;
        }
        storage.preferences.edit().remove(key).commit();
        return true;
    }
}

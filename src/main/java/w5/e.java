/*
 * The secure storage of one namespace: its options (a), context (b), value preferences (c, set by
 * StorageTask kind 4), active storage cipher (d) and the factory that turns an unlocked key cipher
 * into a storage cipher (e). Values are AES-GCM encrypted with an app key that is kept wrapped by a
 * key pair in the Android keystore; when the options ask for authentication, the key is unwrapped
 * only after a BiometricPrompt, and a change of the authentication mode migrates the values.
 */
package w5;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;
import android.util.Base64;
import android.util.Log;

import a0.z_2;

import app.filesaver.StorageTask;

import com.it_nomads.fluttersecurestorage.ciphers.CipherFactory;
import com.it_nomads.fluttersecurestorage.ciphers.k_2;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public final class e {

    private static final String TAG = "FlutterSecureStorage";

    public static final Charset f = StandardCharsets.UTF_8;

    public final f_2 a;
    public final Context b;
    public SharedPreferences c;
    public k_2 d;
    public final CipherFactory e;
    private CipherStore store;

    public e(Context context, f_2 options) {
        this.a = options;
        this.b = context;
        this.e = new CipherFactory(options.c());
    }

    /** Whether the device has a screen lock. */
    public boolean n() {
        KeyguardManager keyguard = b.getSystemService(KeyguardManager.class);
        return keyguard != null && keyguard.isDeviceSecure();
    }

    /** Wipes every value of the namespace and forgets the storage cipher. */
    public void f() {
        c.edit().clear().commit();
        d = null;
    }

    /** Key mode the options ask for: 0 none, 1 strong biometric or device credential, 2 strong biometric only. */
    public int o() {
        return !a.g ? 0 : a.i ? 2 : 1;
    }

    /**
     * Prepares the namespace's key with store, then goes on with next. Without authentication the
     * storage cipher is ready at once; with it, a missing wrapped key is made here (kind 5), a key
     * wrapped under another mode is migrated (kind 1), and the cipher comes from y after the user
     * unlocked it.
     */
    public void m(CipherStore store, j_2 next) {
        this.store = store;
        try {
            SharedPreferences keyPrefs = b.getSharedPreferences(a.c(), Context.MODE_PRIVATE);
            if (!a.g) {
                d = store.a(keyPrefs);
                next.a(null);
            } else if (!store.e(keyPrefs)) {
                // Wrapping needs only the public key, so no prompt comes before kind 5.
                keyPrefs.edit().putInt(CipherStore.MODE_NAME, o()).commit();
                new StorageTask(store.c(Cipher.ENCRYPT_MODE, o()), CipherStore.f(), new z_2(a, next, this), 5, false).a(null);
            } else if (store.g(keyPrefs) == o()) {
                next.a(null);
            } else {
                p(store, keyPrefs, next);
            }
        } catch (Exception ex) {
            next.d(ex);
        }
    }

    /**
     * Moves the values from the key of the stored mode to a key of the requested one: the user
     * unlocks the old key (kind 6; a key of mode 0 needs no user) and every value is decrypted; a new app key is wrapped under the
     * new mode; the user unlocks it (second authentication) and kind 1 encrypts the values again.
     */
    private void p(CipherStore store, SharedPreferences keyPrefs, j_2 next) throws GeneralSecurityException, java.io.IOException {
        int oldMode = store.g(keyPrefs);
        int newMode = o();
        SharedPreferences values = b.getSharedPreferences(a.b(), Context.MODE_PRIVATE);
        Log.d(TAG, "Key mode changed from " + oldMode + " to " + newMode + ": migrating");
        j_2 decrypted = new j_2() {
            @Override
            public void a(Object value) {
                // The old mode and key pair stay until kind 1 has written every value again; the
                // old wrapped key is kept here and put back when the migration is cancelled or fails.
                String oldKey = keyPrefs.getString(CipherStore.KEY_NAME, null);
                j_2 migrated = new j_2() {
                    @Override
                    public void a(Object value) {
                        try {
                            keyPrefs.edit().putInt(CipherStore.MODE_NAME, newMode).commit();
                            store.h(oldMode);
                            next.a(null);
                        } catch (Exception ex) {
                            next.d(ex);
                        }
                    }

                    @Override
                    public void d(Exception ex) {
                        keyPrefs.edit().putString(CipherStore.KEY_NAME, oldKey).commit();
                        next.d(ex);
                    }
                };
                try {
                    HashMap<String, String> plain = new HashMap<>();
                    String prefix = e.this.a.a + "_";
                    for (Map.Entry<String, ?> entry : values.getAll().entrySet()) {
                        if (entry.getKey().startsWith(prefix) && entry.getValue() instanceof String) {
                            plain.put(entry.getKey(), new String(d.a(Base64.decode((String) entry.getValue(), 0)), f));
                        }
                    }
                    d = null;
                    keyPrefs.edit()
                            .putString(CipherStore.KEY_NAME, Base64.encodeToString(store.c(Cipher.ENCRYPT_MODE, newMode).doFinal(CipherStore.f()), 0))
                            .commit();
                    Log.d(TAG, "Data decrypted; second authentication for the new key");
                    StorageTask reencrypt = new StorageTask(null, plain, new b_2(migrated, e.this, values), 1, false);
                    q(store.c(Cipher.DECRYPT_MODE, newMode), newMode, reencrypt);
                } catch (Exception ex) {
                    migrated.d(ex);
                }
            }

            @Override
            public void d(Exception ex) {
                next.d(ex);
            }
        };
        if (oldMode == 0) {
            // A key without authentication opens at once; only the new key needs the user.
            d = store.a(keyPrefs);
            decrypted.a(null);
        } else {
            q(store.c(Cipher.DECRYPT_MODE, oldMode), oldMode, new StorageTask(decrypted, store, this, 6, false));
        }
    }

    /** Asks the user to unlock cipher (a key of keyMode) with BiometricPrompt; step gets the outcome. */
    private void q(Cipher cipher, int keyMode, StorageTask step) {
        int authenticators = keyMode == 2
                ? BiometricManager.Authenticators.BIOMETRIC_STRONG
                : BiometricManager.Authenticators.BIOMETRIC_STRONG | BiometricManager.Authenticators.DEVICE_CREDENTIAL;
        BiometricPrompt.Builder builder = new BiometricPrompt.Builder(b)
                .setTitle("Authenticate to access secure storage")
                .setAllowedAuthenticators(authenticators);
        if (keyMode == 2) {
            // Without the device credential the prompt needs its own cancel button.
            builder.setNegativeButton("Cancel", b.getMainExecutor(),
                    (dialog, which) -> step.d(new Exception("Authentication cancelled")));
        }
        builder.build().authenticate(new BiometricPrompt.CryptoObject(cipher), new CancellationSignal(),
                b.getMainExecutor(), new BiometricCallback(step));
    }

    /**
     * Supplies the storage cipher to callback. With authentication it asks BiometricPrompt first
     * when no cipher is open yet or when authenticate is set; kind 6 then installs the unlocked
     * cipher.
     */
    public void y(j_2 callback, boolean authenticate) {
        if (d != null && !authenticate) {
            callback.a(d);
            return;
        }
        if (!a.g) {
            callback.d(new IllegalStateException("The storage cipher is not initialised"));
            return;
        }
        try {
            j_2 unlocked = new j_2() {
                @Override
                public void a(Object value) {
                    callback.a(d);
                }

                @Override
                public void d(Exception ex) {
                    callback.d(ex);
                }
            };
            q(store.c(Cipher.DECRYPT_MODE, o()), o(), new StorageTask(unlocked, store, this, 6, false));
        } catch (Exception ex) {
            callback.d(ex);
        }
    }

    /**
     * A key that could not be opened after authentication: with resetOnError the key pair and all
     * values are dropped, then callback gets the failure with message.
     */
    public void k(CipherStore store, j_2 callback, Exception error, String message) {
        Log.e(TAG, message, error);
        if (a.d) {
            try {
                store.b();
                b.getSharedPreferences(a.c(), Context.MODE_PRIVATE).edit().clear().commit();
                b.getSharedPreferences(a.b(), Context.MODE_PRIVATE).edit().clear().commit();
                d = null;
            } catch (GeneralSecurityException | java.io.IOException ex) {
                Log.e(TAG, "Failed to reset the storage key", ex);
            }
        }
        callback.d(new Exception(message, error));
    }

    /** Encrypts every entry of values with cipher and writes them to prefs. */
    public static void h(HashMap<String, String> values, SharedPreferences prefs, k_2 cipher) throws GeneralSecurityException {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), Base64.encodeToString(cipher.b(entry.getValue().getBytes(f)), 0));
        }
        if (!editor.commit()) {
            throw new GeneralSecurityException("Failed to write the re-encrypted values");
        }
    }

    /**
     * Decides whether a failed operation on key is tried once more: with resetOnError the value that
     * cannot be decrypted is removed, and the retry then finds no value.
     */
    public static boolean a(e storage, String operation, String key, Exception error) {
        Log.w(TAG, "Failed to " + operation + " " + key, error);
        if (!storage.a.d) {
            return false;
        }
        storage.c.edit().remove(key).commit();
        return true;
    }
}

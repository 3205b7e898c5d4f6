/*
 * The storage cipher: AES-256-GCM under the app key. Each encryption takes a fresh 12-byte IV,
 * which is written in front of the ciphertext and read back from there.
 */
package com.it_nomads.fluttersecurestorage.ciphers;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class StorageCipher {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_SIZE = 12;

    private final SecretKeySpec key;
    private final SecureRandom random = new SecureRandom();

    public StorageCipher(byte[] key) {
        this.key = new SecretKeySpec(key, "AES");
    }

    /** Decrypts IV + ciphertext. */
    public byte[] decrypt(byte[] input) throws GeneralSecurityException {
        if (input.length < IV_SIZE) {
            throw new GeneralSecurityException("Encrypted value is too short");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, input, 0, IV_SIZE));
        return cipher.doFinal(input, IV_SIZE, input.length - IV_SIZE);
    }

    /** Encrypts input to IV + ciphertext. */
    public byte[] encrypt(byte[] input) throws GeneralSecurityException {
        byte[] iv = new byte[IV_SIZE];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
        byte[] body = cipher.doFinal(input);
        byte[] out = new byte[IV_SIZE + body.length];
        System.arraycopy(iv, 0, out, 0, IV_SIZE);
        System.arraycopy(body, 0, out, IV_SIZE, body.length);
        return out;
    }
}

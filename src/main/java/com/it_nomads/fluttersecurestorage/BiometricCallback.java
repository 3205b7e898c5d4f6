/*
 * Hands a BiometricPrompt outcome to the StorageTask step waiting for it: success goes to its
 * onSuccess (kind 1 first gets the unlocked cipher in first, kind 6 reads it from the result), an
 * error or cancel to its onError.
 */
package com.it_nomads.fluttersecurestorage;

import android.hardware.biometrics.BiometricPrompt;

import app.filesaver.StorageTask;

public final class BiometricCallback extends BiometricPrompt.AuthenticationCallback {

    public final StorageTask step;

    public BiometricCallback(StorageTask step) {
        this.step = step;
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        if (step.getKind() == 1) {
            step.setFirst(result.getCryptoObject() == null ? null : result.getCryptoObject().getCipher());
        }
        step.onSuccess(result);
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        step.onError(new Exception("Authentication error " + errorCode + ": " + errString));
    }
}

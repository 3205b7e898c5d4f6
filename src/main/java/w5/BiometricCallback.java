/*
 * Hands a BiometricPrompt outcome to the StorageTask step waiting for it: success goes to its a
 * (kind 1 first gets the unlocked cipher in first, kind 6 reads it from the result), an error or
 * cancel to its d.
 */
package w5;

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
        step.a(result);
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        step.d(new Exception("Authentication error " + errorCode + ": " + errString));
    }
}

/*
 * The options a secure-storage call carries (its "options" map): the preferences file for the
 * values, the one for the wrapped key, the key prefix, whether a failure wipes everything, and
 * whether the key needs a biometric (strong only, or device credential too).
 */
package com.it_nomads.fluttersecurestorage;

import java.util.Map;

public final class StorageOptions {

    /** Prefix of every stored key. */
    public final String keyPrefix;
    /** Wipe all data and answer "Data has been reset" when a call fails. */
    public final boolean resetOnError;
    /** The key can be used only after the user authenticated. */
    public final boolean authenticationRequired;
    /** Only a strong biometric counts as authentication (no device credential). */
    public final boolean strongBiometricsOnly;
    private final String prefsName;
    private final String keyPrefsName;

    public StorageOptions(Map<?, ?> options) {
        this.prefsName = text(options, "sharedPreferencesName", "FlutterSecureStorage");
        this.keyPrefsName = text(options, "keyPreferencesName", this.prefsName + "Key");
        this.keyPrefix = text(options, "preferencesKeyPrefix", "secure");
        this.resetOnError = flag(options, "resetOnError");
        this.authenticationRequired = flag(options, "authenticationRequired");
        this.strongBiometricsOnly = flag(options, "strongBiometricsOnly");
    }

    /** Name of the preferences file that holds the encrypted values. */
    public String sharedPreferencesName() {
        return prefsName;
    }

    /** Name of the preferences file that holds the wrapped key. */
    public String keyPreferencesName() {
        return keyPrefsName;
    }

    private static String text(Map<?, ?> options, String name, String fallback) {
        Object value = options == null ? null : options.get(name);
        return value instanceof String && !((String) value).isEmpty() ? (String) value : fallback;
    }

    private static boolean flag(Map<?, ?> options, String name) {
        Object value = options == null ? null : options.get(name);
        return Boolean.TRUE.equals(value) || "true".equals(value);
    }
}

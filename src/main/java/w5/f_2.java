/*
 * The options a secure-storage call carries (its "options" map): the preferences file for the
 * values, the one for the wrapped key, the key prefix, whether a failure wipes everything, and
 * whether the key needs a biometric (strong only, or device credential too).
 */
package w5;

import java.util.Map;

public final class f_2 {

    /** Prefix of every stored key. */
    public final String a;
    /** Wipe all data and answer "Data has been reset" when a call fails. */
    public final boolean d;
    /** The key can be used only after the user authenticated. */
    public final boolean g;
    /** Only a strong biometric counts as authentication (no device credential). */
    public final boolean i;
    private final String prefsName;
    private final String keyPrefsName;

    public f_2(Map<?, ?> options) {
        this.prefsName = text(options, "sharedPreferencesName", "FlutterSecureStorage");
        this.keyPrefsName = text(options, "keyPreferencesName", this.prefsName + "Key");
        this.a = text(options, "preferencesKeyPrefix", "secure");
        this.d = flag(options, "resetOnError");
        this.g = flag(options, "authenticationRequired");
        this.i = flag(options, "strongBiometricsOnly");
    }

    /** Name of the preferences file that holds the encrypted values. */
    public String b() {
        return prefsName;
    }

    /** Name of the preferences file that holds the wrapped key. */
    public String c() {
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

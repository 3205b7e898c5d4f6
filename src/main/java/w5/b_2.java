/*
 * A biometric-to-biometric migration in progress: the callback to answer (U), the storage (V) and
 * the preferences the re-encrypted values go to (S).
 */
package w5;

import android.content.SharedPreferences;

public final class b_2 {

    public final j_2 U;
    public final e V;
    public final SharedPreferences S;

    public b_2(j_2 callback, e storage, SharedPreferences prefs) {
        this.U = callback;
        this.V = storage;
        this.S = prefs;
    }
}

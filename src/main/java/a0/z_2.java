/*
 * A class that serves three roles, picked by kind through the slots R, S, T and U:
 * kind 15 writes one value once the storage supplies a cipher (U storage, R key, S value, T the
 * answering callback); kind 16 is a key relocation in progress for StorageTask kind 5 (R options,
 * T the call to resume, U storage); kind 17 is a provider that hands out the instance in R.
 */
package a0;

import android.util.Base64;

import com.it_nomads.fluttersecurestorage.ciphers.k_2;

import w5.e;
import w5.j_2;

public final class z_2 implements j_2 {

    public final int kind;
    public final Object R;
    public final Object S;
    public final Object T;
    public final Object U;

    /** kind 15: write value under key; flag only separates this overload. */
    public z_2(e storage, String key, String value, w5.h_2 callback, int kind, boolean flag) {
        this.kind = kind;
        this.U = storage;
        this.R = key;
        this.S = value;
        this.T = callback;
    }

    /** kind 16: relocation of the app key into the key preferences named by options. */
    public z_2(w5.f_2 options, j_2 next, e storage) {
        this.kind = 16;
        this.R = options;
        this.S = null;
        this.T = next;
        this.U = storage;
    }

    /** kind 17: a provider of instance. */
    public z_2(Object instance) {
        this.kind = 17;
        this.R = instance;
        this.S = null;
        this.T = null;
        this.U = null;
    }

    public Object get() {
        return R;
    }

    @Override
    public void a(Object value) {
        if (kind != 15) {
            ((j_2) T).a(value);
            return;
        }
        e storage = (e) U;
        j_2 callback = (j_2) T;
        try {
            byte[] encrypted = ((k_2) value).b(((String) S).getBytes(e.f));
            if (!storage.c.edit().putString((String) R, Base64.encodeToString(encrypted, 0)).commit()) {
                throw new java.io.IOException("Failed to write " + R);
            }
        } catch (Exception ex) {
            callback.d(ex);
            return;
        }
        callback.a(null);
    }

    @Override
    public void d(Exception ex) {
        ((j_2) T).d(ex);
    }
}

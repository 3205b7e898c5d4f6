/*
 * readAll once the storage has a cipher: every stored entry under the prefix is decrypted and
 * answered as one map keyed without the prefix.
 */
package w5;

import android.util.Base64;

import com.it_nomads.fluttersecurestorage.ciphers.k_2;

import java.util.HashMap;
import java.util.Map;

public final class ReadAllTask implements j_2 {

    public final e storage;
    public final h_2 callback;

    public ReadAllTask(e storage, h_2 callback) {
        this.storage = storage;
        this.callback = callback;
    }

    @Override
    public void a(Object value) {
        k_2 cipher = (k_2) value;
        String prefix = storage.a.a + "_";
        Map<String, String> all = new HashMap<>();
        try {
            for (Map.Entry<String, ?> entry : storage.c.getAll().entrySet()) {
                if (entry.getKey().startsWith(prefix) && entry.getValue() instanceof String) {
                    byte[] plain;
                    try {
                        plain = cipher.a(Base64.decode((String) entry.getValue(), 0));
                    } catch (Exception ex) {
                        // Under resetOnError a value that cannot be decrypted is dropped, as a read drops it.
                        if (e.a(storage, "readAll", entry.getKey(), ex)) {
                            continue;
                        }
                        throw ex;
                    }
                    all.put(entry.getKey().substring(prefix.length()), new String(plain, e.f));
                }
            }
        } catch (Exception ex) {
            callback.d(ex);
            return;
        }
        callback.a(all);
    }

    @Override
    public void d(Exception ex) {
        callback.d(ex);
    }
}

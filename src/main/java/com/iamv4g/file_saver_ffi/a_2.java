/*
 * Hands a storage-permission answer to one waiting callback, once: a callback the plug-in no
 * longer holds (already answered or given up) is not called again.
 */
package com.iamv4g.file_saver_ffi;

import jobs.ResultCallback;

public final class a_2 {
    private a_2() {
    }

    public static void b(b_2 plugin, boolean granted, ResultCallback callback) {
        if (plugin.pending.remove(callback)) {
            b_2.T.decrementAndGet();
            callback.onResult(granted);
        }
    }
}

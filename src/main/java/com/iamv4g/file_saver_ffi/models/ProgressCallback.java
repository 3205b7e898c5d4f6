/*
 * Receives every event of a FileSaver operation; the Dart side implements it and reaches it through
 * JNI. type 0 = started, 1 = progress (value = bytes, first = total size as text or null), 2 = error
 * (first = code, second = message, value = HTTP status or 0), 3 = result (first = URI, session id or
 * "true"/"false"), 4 = cancelled.
 */
package com.iamv4g.file_saver_ffi.models;

public interface ProgressCallback {
    void onEvent(int type, double value, String first, String second);
}

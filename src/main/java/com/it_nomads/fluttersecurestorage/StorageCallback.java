/*
 * One step of the secure-storage flow: onSuccess(value) goes on with a result (a cipher, a value,
 * or nothing), onError(e) hands on a failure.
 */
package com.it_nomads.fluttersecurestorage;

public interface StorageCallback {

    void onSuccess(Object value);

    void onError(Exception e);
}

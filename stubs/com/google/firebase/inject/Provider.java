// Stand-in for Firebase's Provider (com.google.firebase.inject): gives a value when asked.
package com.google.firebase.inject;

public interface Provider {
    Object get();
}

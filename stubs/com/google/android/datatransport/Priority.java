// Stand-in for Google datatransport's Priority (com.google.android.datatransport): how soon an event is sent.
package com.google.android.datatransport;

public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}

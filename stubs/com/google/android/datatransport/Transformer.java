// Stand-in for Google datatransport's Transformer (com.google.android.datatransport); only its type is used
// here.
package com.google.android.datatransport;

public interface Transformer {
}

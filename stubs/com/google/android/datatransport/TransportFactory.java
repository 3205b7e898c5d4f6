// Stand-in for Google datatransport's TransportFactory (com.google.android.datatransport), as the marker
// StorageTask's transport-factory role implements.
package com.google.android.datatransport;

public interface TransportFactory {
}

// Stand-in for Google datatransport's TransportFactory (com.google.android.datatransport), as the marker
// StorageTask's encoder-factory role implements.
package w3;

public interface f_2 {
}

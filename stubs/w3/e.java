// Stand-in for Google datatransport's Transformer (com.google.android.datatransport); only its type is used
// here.
package w3;

public interface e {
}

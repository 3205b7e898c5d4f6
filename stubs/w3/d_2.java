// Stand-in for Google datatransport's Priority (com.google.android.datatransport): how soon an event is sent.
package w3;

public enum d_2 {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}

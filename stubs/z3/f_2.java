// Stand-in for Google datatransport's TransportImpl (com.google.android.datatransport.runtime): a transport
// bound to one context, encoding and transformer on a runtime.
package z3;

public final class f_2 {

    public final b_2 context;
    public final w3.b_2 encoding;
    public final w3.e transformer;
    public final g_2 runtime;

    public f_2(b_2 context, w3.b_2 encoding, w3.e transformer, g_2 runtime) {
        this.context = context;
        this.encoding = encoding;
        this.transformer = transformer;
        this.runtime = runtime;
    }
}

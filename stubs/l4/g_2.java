// Stand-in for Google datatransport's clocks (com.google.android.datatransport.runtime.time): kind 24 is the
// wall clock, kind 23 the uptime clock; only their construction is used here.
package l4;

public final class g_2 {

    public final int kind;

    public g_2(int kind) {
        this.kind = kind;
    }
}

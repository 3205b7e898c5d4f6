// Stand-in for Google datatransport's Clock (com.google.android.datatransport.runtime.time) and its two
// implementations: kind 24 is the wall clock, kind 23 the uptime clock; only their construction is used here.
package com.google.android.datatransport.runtime.time;

public final class Clock {

    public final int kind;

    public Clock(int kind) {
        this.kind = kind;
    }
}

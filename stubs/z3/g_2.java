// Stand-in for Google datatransport's TransportRuntime (com.google.android.datatransport.runtime): the event
// and uptime clocks, the scheduler, the uploader and the work initializer it runs with.
package z3;

public final class g_2 {

    public final l4.g_2 eventClock;
    public final l4.g_2 uptimeClock;
    public final d4.b_2 scheduler;
    public final f.r0_2 uploader;
    public final com.it_nomads.fluttersecurestorage.StorageStep initializer;

    public g_2(l4.g_2 eventClock, l4.g_2 uptimeClock, d4.b_2 scheduler, f.r0_2 uploader, com.it_nomads.fluttersecurestorage.StorageStep initializer) {
        this.eventClock = eventClock;
        this.uptimeClock = uptimeClock;
        this.scheduler = scheduler;
        this.uploader = uploader;
        this.initializer = initializer;
    }
}

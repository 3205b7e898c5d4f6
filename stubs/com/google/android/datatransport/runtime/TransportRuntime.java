// Stand-in for Google datatransport's TransportRuntime (com.google.android.datatransport.runtime): the event
// and uptime clocks, the scheduler, the uploader and the work initializer it runs with.
package com.google.android.datatransport.runtime;

import com.google.android.datatransport.runtime.scheduling.Scheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.time.Clock;

public final class TransportRuntime {

    public final Clock eventClock;
    public final Clock uptimeClock;
    public final Scheduler scheduler;
    public final Uploader uploader;
    public final com.it_nomads.fluttersecurestorage.StorageStep initializer;

    public TransportRuntime(Clock eventClock, Clock uptimeClock, Scheduler scheduler, Uploader uploader, com.it_nomads.fluttersecurestorage.StorageStep initializer) {
        this.eventClock = eventClock;
        this.uptimeClock = uptimeClock;
        this.scheduler = scheduler;
        this.uploader = uploader;
        this.initializer = initializer;
    }
}

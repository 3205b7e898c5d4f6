// Stand-in for Google datatransport's Scheduler (com.google.android.datatransport.runtime.scheduling); only
// its type is used here.
package com.google.android.datatransport.runtime.scheduling;

public interface Scheduler {
}

// Stand-in for Google datatransport's TransportContext (com.google.android.datatransport.runtime): the backend
// name, its optional extras and the priority of the events sent through it.
package com.google.android.datatransport.runtime;

import com.google.android.datatransport.Priority;

public final class TransportContext {

    public final String backendName;
    public final byte[] extras;
    public final Priority priority;

    public TransportContext(String backendName, byte[] extras, Priority priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }
}

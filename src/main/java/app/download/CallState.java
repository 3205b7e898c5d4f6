/*
 * Shared flag of one FileSaver operation: set once a terminal event (error or result) has been
 * delivered, so a later cancellation sends no event 4.
 */
package app.download;

public final class CallState {
    public volatile boolean completed;
}

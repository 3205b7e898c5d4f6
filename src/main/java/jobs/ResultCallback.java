/*
 * Waits for the answer to FileSaver's storage-permission request (SuspendWorker kind 6).
 */
package jobs;

public interface ResultCallback {
    void onResult(boolean granted);
}

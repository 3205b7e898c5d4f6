/*
 * Told the message of a failure while a frame was being handed out.
 */
package app.scanner;

public interface ErrorCallback {
    void invoke(String message);
}

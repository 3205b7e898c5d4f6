/*
 * Receives a frame handed out as a JPEG, with the barcodes found in it and its size after rotation.
 */
package app.scanner;

import java.util.ArrayList;

public interface FrameSink {
    void submit(ArrayList barcodes, byte[] jpeg, Integer width, Integer height);
}

// Stand-in for camera-pipe's channel message type (tag CXCP): a Close or a Data message.
package androidx.camera.camera2.pipe.internal;

public interface Message {
}

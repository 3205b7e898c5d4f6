// Stand-in for camera-pipe's channel message type (tag CXCP): a Close or a Data message.
package x;

public interface Message {
}

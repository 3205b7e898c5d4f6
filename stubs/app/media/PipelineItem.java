// Stand-in for camera-pipe's capture-request queue items (tag CXCP), under the names the code uses:
// the common supertype of start markers, end markers, single (leaf) requests and grouped requests.
package app.media;

public abstract class PipelineItem {
}

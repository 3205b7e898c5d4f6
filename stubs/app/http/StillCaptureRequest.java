// Stand-in for camera-pipe-integration's still-capture request: the capture configs to submit.
package app.http;

import java.util.List;

public final class StillCaptureRequest {
    public final List<Object> captureConfigs;

    public StillCaptureRequest(List<Object> captureConfigs) {
        this.captureConfigs = captureConfigs;
    }
}

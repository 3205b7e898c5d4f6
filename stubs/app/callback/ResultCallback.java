// Stand-in for camera2-pipe's Request.Listener as the request control uses it: told when a
// request's parameters were applied.
package app.callback;

import java.util.Map;

import app.http.RequestConfig;

public interface ResultCallback {
    void onComplete(RequestConfig config, Map<String, Object> parameters);
}

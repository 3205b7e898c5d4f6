// Stand-in for camera2-pipe's Request: the template a request is built from.
package app.http;

public final class RequestConfig {
    public final int template;

    public RequestConfig(int template) {
        this.template = template;
    }
}

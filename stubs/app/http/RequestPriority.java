// Stand-in for camera-pipe-integration's request priority of a 3A update.
package app.http;

public enum RequestPriority {
    DEFAULT,
    HIGH
}

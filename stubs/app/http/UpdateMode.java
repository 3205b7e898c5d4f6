// Stand-in for camera-pipe-integration's 3A update mode.
package app.http;

public enum UpdateMode {
    STANDARD,
    IMMEDIATE
}

// Stand-in for the ML Kit telemetry holders (shaded ML Kit common) whose library version PrefetchTask looks up:
// the name of that library.
package app.platform;

public final class Request {
    public final String libraryName;

    public Request(String libraryName) {
        this.libraryName = libraryName;
    }
}

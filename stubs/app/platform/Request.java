// Stand-in for an ML Kit telemetry holder (shaded ML Kit common), under the name the code uses: the name of
// the library whose version is to be looked up.
package app.platform;

public final class Request {
    public final String input;

    public Request(String input) {
        this.input = input;
    }
}

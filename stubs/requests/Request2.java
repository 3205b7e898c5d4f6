// Stand-in for a second ML Kit telemetry holder (shaded ML Kit common), under the name the code uses: the
// name of the library whose version is to be looked up.
package requests;

public final class Request2 {
    public final String input;

    public Request2(String input) {
        this.input = input;
    }
}

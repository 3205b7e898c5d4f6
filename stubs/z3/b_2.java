// Stand-in for Google datatransport's TransportContext (com.google.android.datatransport.runtime): the backend
// name, its optional extras and the priority of the events sent through it.
package z3;

public final class b_2 {

    public final String backendName;
    public final byte[] extras;
    public final w3.d_2 priority;

    public b_2(String backendName, byte[] extras, w3.d_2 priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }
}

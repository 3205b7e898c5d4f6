// Stand-in for the waiter registry of camera-pipe-integration's 3A control: waiters leave it under
// its lock once an update ends.
package app.http;

import java.util.ArrayList;
import java.util.List;

public class Registry {
    public final Object lock = new Object();
    public final List<Object> waiters = new ArrayList<>();
}

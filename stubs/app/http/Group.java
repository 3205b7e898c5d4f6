// Stand-in for camera-pipe-integration's group of running jobs: a finished job leaves it under lock.
package app.http;

import java.util.LinkedHashSet;
import java.util.Set;

public final class Group {
    public final Object lock = new Object();
    public final Set<Object> activeJobs = new LinkedHashSet<>();
}

/*
 * Stand-in for camera2-pipe's CameraPipeLifetime: actions registered per shutdown type run once at
 * shutdown, cameras first, then scopes, then threads, newest first within a type. An action added
 * after shutdown runs at once.
 */
package y;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class h_2 {
    private final Map<e, List<Runnable>> actions = new EnumMap<>(e.class);
    private boolean shutDown;

    public void a(e type, Runnable action) {
        synchronized (this) {
            if (!this.shutDown) {
                this.actions.computeIfAbsent(type, key -> new ArrayList<>()).add(action);
                return;
            }
        }
        action.run();
    }

    public void shutdown() {
        Map<e, List<Runnable>> toRun;
        synchronized (this) {
            if (this.shutDown) {
                return;
            }
            this.shutDown = true;
            toRun = new EnumMap<>(this.actions);
            this.actions.clear();
        }
        for (e type : e.values()) {
            List<Runnable> list = toRun.get(type);
            if (list != null) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    list.get(i).run();
                }
            }
        }
    }

    public synchronized boolean isShutdown() {
        return this.shutDown;
    }
}

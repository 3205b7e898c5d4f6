/*
 * Stand-in for camera2-pipe's CameraPipeLifetime: actions added per ShutdownType run once at
 * shutdown, cameras first, then scopes, then threads, newest first within a type. An action added
 * after shutdown runs at once.
 */
package androidx.camera.camera2.pipe.internal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class CameraPipeLifetime {
    public enum ShutdownType {
        CAMERA,
        SCOPE,
        THREAD
    }

    private final Map<ShutdownType, List<Runnable>> actions = new EnumMap<>(ShutdownType.class);
    private boolean shutDown;

    public void addShutdownAction(ShutdownType type, Runnable action) {
        synchronized (this) {
            if (!this.shutDown) {
                this.actions.computeIfAbsent(type, key -> new ArrayList<>()).add(action);
                return;
            }
        }
        action.run();
    }

    public void shutdown() {
        Map<ShutdownType, List<Runnable>> toRun;
        synchronized (this) {
            if (this.shutDown) {
                return;
            }
            this.shutDown = true;
            toRun = new EnumMap<>(this.actions);
            this.actions.clear();
        }
        for (ShutdownType type : ShutdownType.values()) {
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

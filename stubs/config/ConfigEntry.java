// Stand-in for camera-core's stream configuration entry: the configurations it holds.
package config;

import java.util.Collection;

public final class ConfigEntry {
    public final Collection<Object> items;

    public ConfigEntry(Collection<Object> items) {
        this.items = items;
    }
}

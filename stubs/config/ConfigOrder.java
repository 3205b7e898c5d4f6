// Stand-in for camera-core's preferred order of stream configurations.
package config;

import java.util.List;

public final class ConfigOrder {
    public final List<Object> order;

    public ConfigOrder(List<Object> order) {
        this.order = order;
    }
}

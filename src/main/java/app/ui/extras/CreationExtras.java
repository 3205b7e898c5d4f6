/*
 * Wraps an ordered map of extras with value equality: two instances are equal when their maps
 * compare equal under Objects.equals, and the hash and text come from the map. EMPTY is one shared
 * instance.
 */
package app.ui.extras;

import java.util.LinkedHashMap;
import java.util.Objects;

public final class CreationExtras {

    public final LinkedHashMap extras = new LinkedHashMap();

    public static final CreationExtras EMPTY = new CreationExtras();

    @Override
    public final boolean equals(Object other) {
        return (other instanceof CreationExtras) && Objects.equals(extras,
                ((CreationExtras) other).extras);
    }

    @Override
    public final int hashCode() {
        return extras.hashCode();
    }

    @Override
    public final String toString() {
        return "CreationExtras(extras=" + extras + ")";
    }
}

/*
 * Sorts ConfigEntry lists with KeyComparator kind 2 over the order a, b, c, d, using each entry's
 * best-placed item. An entry with no items has no position, so comparing it throws
 * NoSuchElementException.
 */
package app.contacts;

import static org.junit.Assert.*;

import config.ConfigEntry;
import config.ConfigOrder;
import java.util.*;
import org.junit.Test;

// Configurations ordered by the lowest position of any of their items (KeyComparator 2)
public class KeyComparatorConfigOrderTest {
    private final KeyComparator byOrder = new KeyComparator(2, new ConfigOrder(Arrays.asList("a", "b", "c", "d")));

    private static ConfigEntry entry(Object... items) {
        return new ConfigEntry(Arrays.asList(items));
    }

    @Test
    public void sortsByBestPlacedItemWithUnlistedFirst() {
        ConfigEntry cd = entry("d", "c");
        ConfigEntry db = entry("d", "b");
        ConfigEntry unlisted = entry("a", "zz");
        List<ConfigEntry> entries = new ArrayList<>(Arrays.asList(cd, db, unlisted));
        // db's best item b (index 1) ranks before cd's best item c (index 2), and the entry
        // holding a and the unlisted zz comes first.
        entries.sort(byOrder);
        assertEquals(Arrays.asList(unlisted, db, cd), entries);
    }

    @Test(expected = NoSuchElementException.class)
    public void entryWithoutItemsHasNoPosition() {
        byOrder.compare(entry("a"), new ConfigEntry(Collections.emptyList()));
    }
}

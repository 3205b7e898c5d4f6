/*
 * Checks CreationExtras equality by filling its extras map directly. The map contents decide
 * equality and hash whatever the insertion order, an empty one equals EMPTY, and the bare map is
 * not equal to the wrapper.
 */
package app.ui.extras;

import static org.junit.Assert.*;

import org.junit.Test;

// CreationExtras equality
public class CreationExtrasTest {
    private static CreationExtras extras(Object... keysAndValues) {
        CreationExtras extras = new CreationExtras();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            extras.extras.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return extras;
    }

    @Test
    public void equalExtrasAreEqual() {
        assertEquals(extras("key", "model", "id", 1), extras("id", 1, "key", "model"));
        assertEquals(extras("key", "model").hashCode(), extras("key", "model").hashCode());
        assertEquals(CreationExtras.EMPTY, extras());
        assertNotEquals(extras("key", "model"), extras("key", "other"));
        // The raw map holds the same entries but is still not equal to the wrapper.
        assertNotEquals(extras("key", "model"), extras("key", "model").extras);
    }
}

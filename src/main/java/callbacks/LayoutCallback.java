/*
 * The value callback a window-layout source is registered with: java.util.function.Consumer under
 * the name the code uses.
 */
package callbacks;

import java.util.function.Consumer;

public interface LayoutCallback extends Consumer {
}

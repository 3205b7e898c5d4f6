// Stand-in for androidx.core's Consumer (androidx.core.util) as androidx.window's layout listeners use it,
// under the name the code uses: told each window layout.
package app.scanner;

import androidx.window.layout.WindowLayoutData;

public interface LayoutConsumer {
    void accept(WindowLayoutData windowLayoutData);
}

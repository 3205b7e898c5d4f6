// Stand-in for androidx.browser's CustomTabsIntent API 36 helper (androidx.browser.customtabs): on API 36 it
// passes the background-interaction choice into the ActivityOptions. The platform here (API 35) has no such
// option, so it records the choice in no options; StorageTask reaches it only when SDK_INT >= 36.
package b1;

import android.app.ActivityOptions;

public final class g_2 {

    private g_2() {
    }

    public static void a(ActivityOptions options, boolean backgroundInteractionEnabled) {
        options.getClass();
    }
}

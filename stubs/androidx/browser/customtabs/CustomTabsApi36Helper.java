// Stand-in for androidx.browser's CustomTabsIntent API 36 helper (androidx.browser.customtabs): on API 36 it
// passes the background-interaction choice into the ActivityOptions. The platform here (API 35) has no such
// option, so it records the choice in no options; StorageTask reaches it only when SDK_INT >= 36.
package androidx.browser.customtabs;

import android.app.ActivityOptions;

import java.util.Objects;

public final class CustomTabsApi36Helper {

    private CustomTabsApi36Helper() {
    }

    public static void setBackgroundInteractionEnabled(ActivityOptions options, boolean backgroundInteractionEnabled) {
        Objects.requireNonNull(options);
    }
}

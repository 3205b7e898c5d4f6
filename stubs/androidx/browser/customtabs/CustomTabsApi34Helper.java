// Stand-in for androidx.browser's CustomTabsIntent API 34 helper (androidx.browser.customtabs): it keeps a
// Custom Tab from sharing the launching app's identity.
package androidx.browser.customtabs;

import android.app.ActivityOptions;

public final class CustomTabsApi34Helper {

    private CustomTabsApi34Helper() {
    }

    public static void disableShareIdentity(ActivityOptions options) {
        options.setShareIdentityEnabled(false);
    }
}

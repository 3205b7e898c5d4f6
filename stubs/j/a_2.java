// Stand-in for androidx.browser's CustomTabsIntent API 34 helper (androidx.browser.customtabs): it keeps a
// Custom Tab from sharing the launching app's identity.
package j;

import android.app.ActivityOptions;

public final class a_2 {

    private a_2() {
    }

    public static void c(ActivityOptions options) {
        options.setShareIdentityEnabled(false);
    }
}

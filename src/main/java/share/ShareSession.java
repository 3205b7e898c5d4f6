/*
 * What one share needs: the application context, the attached activity (or null), the FileProvider
 * authority the copied files are served under, and the PendingIntent mutability flag for the
 * chooser's callback. SuspendWorker kind 0 reads these to build the chooser intent.
 */
package share;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import java.io.File;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ShareSession {
    public final Context context;
    public Activity activity;
    /** The FileProvider authority of the share cache folder, "<package>.flutter.share_provider". */
    public final Lazy<String> authority;
    /** FLAG_MUTABLE from API 31 on, so the chooser can fill in the chosen component; 0 before. */
    public final Lazy<Integer> pendingIntentFlag;

    public ShareSession(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        this.authority = LazyKt.lazy(() -> context.getPackageName() + ".flutter.share_provider");
        this.pendingIntentFlag = LazyKt.lazy(() -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
    }

    /** The folder the shared files are copied into and served from. */
    public File shareCacheFolder() {
        return new File(context.getCacheDir(), "share_plus");
    }

    /** The part of a MIME type before "/", or the whole string when it has none. */
    public static String mimeTypePrefix(String mimeType) {
        int slash = mimeType.indexOf('/');
        return slash < 0 ? mimeType : mimeType.substring(0, slash);
    }
}

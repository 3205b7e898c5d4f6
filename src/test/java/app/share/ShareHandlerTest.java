/*
 * Tests the share plugin's "share" method through a test host attached to a Robolectric activity
 * that records URI grants instead of making them. share builds the argument map from key/value
 * pairs and sends without waiting. chooser idles until the plugin has started the chooser for a
 * result. shared then closes that chooser with nothing picked and returns the inner send intent. A
 * pending share holds the only slot, so a second share is refused, and a failed one must leave the
 * slot free for the next.
 */
package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.net.Uri;
import io.flutter.embedding.engine.FlutterEngineActivityPluginBinding;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import testing.PluginHost;

@RunWith(RobolectricTestRunner.class)
public class ShareHandlerTest {
    /** The Flutter activity; keeps the URI grants made through it. */
    public static class Host extends Activity {
        /**
         * A sorted set, so the assertion does not depend on grant order and repeated grants
         * collapse.
         */
        final TreeSet<String> grants = new TreeSet<>();

        @Override
        public void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
            // Each grant is stored as "package uri flags"; super is not called, so no real grant
            // is made.
            grants.add(toPackage + " " + uri + " " + modeFlags);
        }
    }

    private final ShareHandler plugin = new ShareHandler();
    private PluginHost host;
    private Host activity;
    private FlutterEngineActivityPluginBinding binding;

    @Before
    public void attach() {
        host = new PluginHost(plugin);
        activity = Robolectric.buildActivity(Host.class).setup().get();
        binding = new FlutterEngineActivityPluginBinding(activity);
        plugin.onAttachedToActivity(binding);
    }

    private PluginHost.Reply share(Object... keysAndValues) {
        Map<String, Object> args = new HashMap<>();
        // Arguments come as key, value pairs; each key must be a String.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            args.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return host.send(ShareHandler.CHANNEL, "share", args);
    }

    /** Waits for the chooser the share starts for a result. */
    private IntentForResult chooser() {
        IntentForResult[] started = new IntentForResult[1];
        // The one-slot array lets the lambda hand back the intent; the shadow's getter removes the
        // intent it returns, so each chooser is taken once.
        PluginHost.idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null, "the chooser");
        return started[0];
    }

    /** Shares, closes the chooser with nothing picked, and returns the intent the chooser offered. */
    private Intent shared(Object... keysAndValues) {
        PluginHost.Reply reply = share(keysAndValues);
        IntentForResult chooser = chooser();
        // A canceled result with no data ends the share, which then answers with an empty string.
        binding.onActivityResult(chooser.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("", reply.value());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        return chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private File file(String name, String content) throws Exception {
        File file = new File(activity.getFilesDir(), name);
        Files.write(file.toPath(), content.getBytes());
        return file;
    }

    @Test
    public void sharesTextAndFilesAndAnswersThePickedApp() throws Exception {
        // A chooser activity is registered with an ACTION_CHOOSER filter so the shadow package
        // manager can resolve the chooser intent.
        IntentFilter chooserFilter = new IntentFilter(Intent.ACTION_CHOOSER);
        chooserFilter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName systemChooser = new ComponentName("android", "android.Chooser");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(systemChooser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(systemChooser, chooserFilter);
        List<String> paths = List.of(file("a.png", "A").getPath(), file("b.jpg", "BB").getPath());
        PluginHost.Reply reply = share("text", "look", "subject", "Trip", "paths", paths,
                "mimeTypes", List.of("image/png", "image/jpeg"));
        IntentForResult chooser = chooser();
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals("look", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Trip", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Each file is copied into the cache's share_plus folder and offered through the share
        // provider's content URI.
        assertEquals(Uri.parse("content://app.plugins.flutter.share_provider/cache/share_plus/a.png"), uris.get(0));
        // Reading the second URI through the resolver returns the copied content "BB".
        try (InputStream in = activity.getContentResolver().openInputStream(uris.get(1))) {
            assertEquals("BB", new String(in.readAllBytes()));
        }
        // Mode 3 is FLAG_GRANT_READ_URI_PERMISSION (1) plus FLAG_GRANT_WRITE_URI_PERMISSION (2),
        // granted to the chooser's package for each URI.
        assertEquals(new TreeSet<>(List.of("android " + uris.get(0) + " 3", "android " + uris.get(1) + " 3")), activity.grants);
        // The first share is still pending, so the second is refused at once.
        assertEquals("Share busy", share("text", "two").await().code);
        // The system chooser (API 35) reports the pick through the IntentSender, then returns.
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        IntentSender sender = chooser.intent.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
        sender.sendIntent(activity, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, mail), null, null);
        PluginHost.idleUntil(() -> true, "the broadcast");
        // The pick alone does not answer; the reply comes only once the chooser's activity result
        // arrives.
        assertFalse(reply.done);
        binding.onActivityResult(chooser.requestCode, Activity.RESULT_OK, null);
        // The answer is the picked component flattened as "package/class".
        assertEquals(mail.flattenToString(), reply.value());
    }

    // The MIME type narrows to what the files share; a text share sends uri in place of text
    @Test
    public void typeAndTextRules() throws Exception {
        String a = file("a.txt", "a").getPath(), b = file("b.png", "b").getPath();
        assertEquals("*/*", shared("paths", List.of(a)).getType());
        assertEquals("*/*", shared("paths", List.of(a, b), "mimeTypes", List.of("text/plain", "image/png")).getType());
        assertEquals("image/png", shared("paths", List.of(a, b), "mimeTypes", List.of("image/png", "image/png")).getType());
        // The subject " " is blank, so EXTRA_SUBJECT is left out.
        Intent text = shared("text", "hi", "uri", "https://example.com", "subject", " ", "title", "T");
        assertEquals("text/plain", text.getType());
        assertEquals("https://example.com", text.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(text.hasExtra(Intent.EXTRA_SUBJECT));
        assertEquals("T", text.getStringExtra(Intent.EXTRA_TITLE));
    }

    // A share that fails answers "Share failed" and frees the slot for the next one
    @Test
    public void failuresAnswerShareFailed() throws Exception {
        // The file is never written, so the share fails on the missing source.
        File gone = new File(activity.getFilesDir(), "gone.txt");
        PluginHost.Reply missing = share("paths", List.of(gone.getPath())).await();
        assertEquals("Share failed", missing.code);
        assertEquals(gone.getPath() + ": The source file doesn't exist.", missing.message);
        assertEquals("Error sharing files: No files found", share("paths", List.of()).await().message);
        shared("paths", List.of(file("c.txt", "c").getPath()));
        // This is where the earlier share put its copy of c.txt.
        File copy = new File(activity.getCacheDir(), "share_plus/c.txt");
        // Sharing a file that already sits in the share folder is refused.
        assertTrue(share("paths", List.of(copy.getPath())).await().message.startsWith("Shared file can not be located in"));
    }

    // Without an activity the chooser starts as a new task and the share answers at once
    @Test
    public void withoutAnActivityTheChooserStartsAsANewTask() {
        plugin.onDetachedFromActivity();
        // With no activity the share does not wait for a result and answers "" at once.
        assertEquals("", share("text", "hi").value());
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

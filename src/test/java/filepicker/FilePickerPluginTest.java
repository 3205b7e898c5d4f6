/*
 * Drives saveFile through the host, then plays the user by answering the create-document request
 * that the plug-in starts on the activity. Each test finds that request on the shadow activity and
 * feeds a result back through the binding, passing the same request code. It then checks the
 * reply, and also the bytes on disk, read back from the files directory where the installed
 * providers keep documents. One plug-in, host and activity serve each test.
 */
package filepicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import io.flutter.embedding.engine.FlutterEngineActivityPluginBinding;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import testing.FakeProviders;
import testing.PluginHost;

@RunWith(RobolectricTestRunner.class)
public class FilePickerPluginTest {
    private static final String DOCS = FakeProviders.DOCS;
    /**
     * Four bytes; the tests compare written files against them byte for byte.
     */
    private static final byte[] BYTES = {1, 2, 3, 'x'};

    private final FilePickerPlugin plugin = new FilePickerPlugin();
    private PluginHost host;
    private Activity activity;
    private FlutterEngineActivityPluginBinding binding;

    @Before
    public void attach() {
        host = new PluginHost(plugin);
        // Documents under the DOCS authority are backed by files in the files directory, which is
        // what document() reads.
        FakeProviders.install(host.context, host.context.getFilesDir());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        binding = new FlutterEngineActivityPluginBinding(activity);
        // saveFile needs an attached activity; outcomesBesidesASavedDocument detaches it to get
        // no_activity.
        plugin.onAttachedToActivity(binding);
    }

    private PluginHost.Reply save(String fileName, String mimeType) {
        // A HashMap rather than Map.of, because mimeType may be null and Map.of rejects null
        // values.
        Map<String, Object> args = new HashMap<>(Map.of("fileName", fileName, "bytes", BYTES));
        args.put("mimeType", mimeType);
        return host.send(FilePickerPlugin.CHANNEL, "saveFile", args);
    }

    /** The user creates the document made, or cancels (null). */
    private IntentForResult create(Uri made) {
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Echoes the captured request code; a null URI answers RESULT_CANCELED with an Intent that
        // has no data.
        binding.onActivityResult(request.requestCode, made == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                new Intent().setData(made));
        return request;
    }

    private byte[] document(String name) throws Exception {
        return Files.readAllBytes(new File(host.context.getFilesDir(), name).toPath());
    }

    @Test
    public void savesTheBytesIntoTheCreatedDocument() throws Exception {
        PluginHost.Reply reply = save("report.txt", "text/plain");
        Uri document = DocumentsContract.buildDocumentUri(DOCS, "report.txt");
        Intent request = create(document).intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.getAction());
        assertEquals("report.txt", request.getStringExtra(Intent.EXTRA_TITLE));
        // A saved document answers its content URI as a string.
        assertEquals(document.toString(), reply.value());
        assertArrayEquals(BYTES, document("report.txt"));
    }

    // A document whose name lost the extension is renamed back, from the file name or else the MIME type
    @Test
    public void restoresTheExtensionTheProviderDropped() throws Exception {
        PluginHost.Reply reply = save("report.txt", null);
        assertEquals("*/*", create(DocumentsContract.buildDocumentUri(DOCS, "report")).intent.getType());
        assertEquals(DocumentsContract.buildDocumentUri(DOCS, "report.txt").toString(), reply.value());
        assertArrayEquals(BYTES, document("report.txt"));
        // "scan" has no extension of its own, so the name comes from application/pdf and the reply
        // ends in scan.pdf.
        reply = save("scan", "application/pdf");
        create(DocumentsContract.buildDocumentUri(DOCS, "scan"));
        assertEquals(DocumentsContract.buildDocumentUri(DOCS, "scan.pdf").toString(), reply.value());
    }

    // A file answers its path; a failed write, a second save, a cancel and no activity as the code says
    @Test
    public void outcomesBesidesASavedDocument() throws Exception {
        File file = new File(host.context.getCacheDir(), "out.bin");
        PluginHost.Reply reply = save("out.bin", null);
        create(Uri.fromFile(file));
        assertEquals(file.getPath(), reply.value());
        assertArrayEquals(BYTES, Files.readAllBytes(file.toPath()));
        reply = save("x.bin", null);
        // The target lies inside out.bin, which is a regular file, so the write cannot succeed.
        create(Uri.fromFile(new File(file, "x.bin")));
        assertEquals("save_failed", reply.await().code);
        reply = save("x.bin", null);
        // A second save while the first still waits is refused at once, and the first stays
        // pending until the cancel below.
        assertEquals("already_active", save("y.bin", null).await().code);
        create(null);
        assertNull(reply.value());
        plugin.onDetachedFromActivity();
        assertEquals("no_activity", save("x.bin", null).await().code);
    }
}

package filepicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import io.flutter.embedding.engine.FlutterEngineActivityPluginBinding;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import testing.PluginHost;

@RunWith(RobolectricTestRunner.class)
public class FilePickerPluginTest {
    private static final String DOCS = "com.example.docs";
    private static final byte[] BYTES = {1, 2, 3, 'x'};

    /** The documents app (a host): a document's id is its file name in dir. */
    public static class Docs extends ContentProvider {
        static File dir;

        @Override public boolean onCreate() { return true; }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(dir, uri.getLastPathSegment()), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {DocumentsContract.Document.COLUMN_DISPLAY_NAME});
            cursor.addRow(new Object[] {uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Uri uri = extras.getParcelable(DocumentsContract.EXTRA_URI);
            String name = extras.getString(DocumentsContract.Document.COLUMN_DISPLAY_NAME);
            new File(dir, uri.getLastPathSegment()).renameTo(new File(dir, name));
            Bundle out = new Bundle();
            out.putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUri(DOCS, name));
            return out;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private final FilePickerPlugin plugin = new FilePickerPlugin();
    private PluginHost host;
    private Activity activity;
    private FlutterEngineActivityPluginBinding binding;

    @Before
    public void attach() {
        host = new PluginHost(plugin);
        Docs.dir = host.context.getFilesDir();
        ProviderInfo info = new ProviderInfo();
        info.authority = DOCS;
        info.name = Docs.class.getName();
        info.packageName = DOCS;
        Robolectric.buildContentProvider(Docs.class).create(info);
        shadowOf(host.context.getPackageManager()).addOrUpdateProvider(info);
        shadowOf(host.context.getPackageManager()).addIntentFilterForProvider(
                new ComponentName(DOCS, info.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        binding = new FlutterEngineActivityPluginBinding(activity);
        plugin.onAttachedToActivity(binding);
    }

    private PluginHost.Reply save(String fileName, String mimeType) {
        Map<String, Object> args = new HashMap<>(Map.of("fileName", fileName, "bytes", BYTES));
        args.put("mimeType", mimeType);
        return host.send(FilePickerPlugin.CHANNEL, "saveFile", args);
    }

    /** The user creates the document made, or cancels (null). */
    private IntentForResult create(Uri made) {
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        binding.onActivityResult(request.requestCode, made == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                new Intent().setData(made));
        return request;
    }

    private byte[] document(String name) throws Exception {
        return Files.readAllBytes(new File(Docs.dir, name).toPath());
    }

    // S2
    @Test
    public void savesTheBytesIntoTheCreatedDocument() throws Exception {
        PluginHost.Reply reply = save("report.txt", "text/plain");
        Uri document = DocumentsContract.buildDocumentUri(DOCS, "report.txt");
        Intent request = create(document).intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.getAction());
        assertEquals("report.txt", request.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(document.toString(), reply.value());
        assertArrayEquals(BYTES, document("report.txt"));
    }

    // S2: a document whose name lost the extension is renamed back, from the file name or else the MIME type
    @Test
    public void restoresTheExtensionTheProviderDropped() throws Exception {
        PluginHost.Reply reply = save("report.txt", null);
        assertEquals("*/*", create(DocumentsContract.buildDocumentUri(DOCS, "report")).intent.getType());
        assertEquals(DocumentsContract.buildDocumentUri(DOCS, "report.txt").toString(), reply.value());
        assertArrayEquals(BYTES, document("report.txt"));
        reply = save("scan", "application/pdf");
        create(DocumentsContract.buildDocumentUri(DOCS, "scan"));
        assertEquals(DocumentsContract.buildDocumentUri(DOCS, "scan.pdf").toString(), reply.value());
    }

    // S2: a file answers its path; a failed write, a second save, a cancel and no activity as the code says
    @Test
    public void outcomesBesidesASavedDocument() throws Exception {
        File file = new File(host.context.getCacheDir(), "out.bin");
        PluginHost.Reply reply = save("out.bin", null);
        create(Uri.fromFile(file));
        assertEquals(file.getPath(), reply.value());
        assertArrayEquals(BYTES, Files.readAllBytes(file.toPath()));
        reply = save("x.bin", null);
        create(Uri.fromFile(new File(file, "x.bin")));
        assertEquals("save_failed", reply.await().code);
        reply = save("x.bin", null);
        assertEquals("already_active", save("y.bin", null).await().code);
        create(null);
        assertNull(reply.value());
        plugin.onDetachedFromActivity();
        assertEquals("no_activity", save("x.bin", null).await().code);
    }
}

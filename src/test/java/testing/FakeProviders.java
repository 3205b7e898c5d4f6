/*
 * Serves two storage providers over one directory: Docs, a documents provider whose ids are paths
 * under it and whose create, delete and rename arrive through call, and Media, an in-memory
 * MediaStore table keeping each entry's bytes in a file named by id. Their directory and Media's
 * rows, id counter and disk-full flag are static, so install resets them before each test; it also
 * registers Docs with the package manager under the documents provider intent filter and Media
 * under the media authority.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.TreeMap;
import org.robolectric.Robolectric;

/** The host's storage providers Robolectric lacks: a documents app and MediaStore, both backed by files in dir. */
public final class FakeProviders {
    public static final String DOCS = "com.example.docs";

    private FakeProviders() {
    }

    /** Installs both providers over dir (fresh for each test). */
    public static void install(Context context, File dir) {
        Docs.dir = dir;
        Media.dir = dir;
        // Clearing rows and lastId makes the first insert of a test get id 1.
        Media.rows.clear();
        Media.full = false;
        Media.lastId = 0;
        ProviderInfo info = new ProviderInfo();
        info.authority = DOCS;
        info.name = Docs.class.getName();
        info.packageName = DOCS;
        Robolectric.buildContentProvider(Docs.class).create(info);
        shadowOf(context.getPackageManager()).addOrUpdateProvider(info);
        // Without this filter, a package-manager query for DocumentsContract.PROVIDER_INTERFACE
        // would not return the provider even though it is registered.
        shadowOf(context.getPackageManager()).addIntentFilterForProvider(
                new ComponentName(DOCS, info.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        Robolectric.buildContentProvider(Media.class).create("media");
    }

    /** The documents app: a document's id is its path under dir; folders are directories. */
    public static class Docs extends ContentProvider {
        public static File dir;

        /**
         * Results keep the request's form: built in the same tree for a tree URI, else a plain
         * DOCS document URI.
         */
        private static Uri uri(Uri like, String id) {
            return DocumentsContract.isTreeUri(like) ? DocumentsContract.buildDocumentUriUsingTree(like, id)
                    : DocumentsContract.buildDocumentUri(DOCS, id);
        }

        @Override public boolean onCreate() { return true; }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The id is a path under dir: id pics/a.png opens dir/pics/a.png.
            return ParcelFileDescriptor.open(new File(dir, DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String id = DocumentsContract.getDocumentId(uri);
            // RowBuilder.add ignores columns missing from the projection, which defaults to the
            // display name alone.
            MatrixCursor cursor = new MatrixCursor(projection != null ? projection : new String[] {Document.COLUMN_DISPLAY_NAME});
            // A children query lists the folder's entries; otherwise one row, marked null,
            // describes the document itself.
            String[] ids = uri.getLastPathSegment().equals("children") ? new File(dir, id).list() : new String[] {null};
            for (String child : ids) {
                String docId = child == null ? id : id + "/" + child;
                File file = new File(dir, docId);
                boolean folder = file.isDirectory();
                MatrixCursor.RowBuilder row = cursor.newRow();
                // Folders allow creating children; files allow writing; nothing else is flagged.
                row.add(Document.COLUMN_DOCUMENT_ID, docId).add(Document.COLUMN_DISPLAY_NAME, file.getName())
                        .add(Document.COLUMN_MIME_TYPE, folder ? Document.MIME_TYPE_DIR : "application/octet-stream")
                        .add(Document.COLUMN_FLAGS, folder ? Document.FLAG_DIR_SUPPORTS_CREATE : Document.FLAG_SUPPORTS_WRITE);
            }
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Uri uri = extras.getParcelable(DocumentsContract.EXTRA_URI);
            File file = new File(dir, DocumentsContract.getDocumentId(uri));
            String name = extras.getString(Document.COLUMN_DISPLAY_NAME);
            Bundle out = new Bundle();
            switch (method) {
                case "android:createDocument":
                    try {
                        new File(file, name).createNewFile();
                    } catch (java.io.IOException e) {
                        throw new IllegalStateException(e);
                    }
                    // Example: folder id pics and name x.txt give a new id pics/x.txt.
                    out.putParcelable(DocumentsContract.EXTRA_URI, uri(uri, DocumentsContract.getDocumentId(uri) + "/" + name));
                    break;
                case "android:deleteDocument":
                    file.delete();
                    break;
                // Any method other than create and delete is handled as a rename within the same
                // folder.
                default: // renameDocument
                    String parent = new File(DocumentsContract.getDocumentId(uri)).getParent();
                    file.renameTo(new File(file.getParentFile(), name));
                    // The new id swaps the last path part: pics/a.txt renamed b.txt becomes
                    // pics/b.txt; a top-level id such as a.txt has no parent and becomes just
                    // b.txt.
                    out.putParcelable(DocumentsContract.EXTRA_URI, uri(uri, parent == null ? name : parent + "/" + name));
            }
            return out;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** MediaStore: one table of entries by id, each entry's bytes in dir/media-<id>; relative paths end in '/'. */
    public static class Media extends ContentProvider {
        public static File dir;
        /**
         * A TreeMap keeps entries in id order, so query returns matches oldest first.
         */
        public static final Map<Long, ContentValues> rows = new TreeMap<>();
        /** Whether the disk is full (entries open onto /dev/full). */
        public static boolean full;
        static long lastId;

        public static File file(Uri uri) {
            // The URI's last segment is the id: id 7 maps to dir/media-7.
            return new File(dir, "media-" + ContentUris.parseId(uri));
        }

        @Override public boolean onCreate() { return true; }

        @Override
        public synchronized Uri insert(Uri uri, ContentValues values) {
            long id = ++lastId;
            ContentValues row = new ContentValues(values);
            row.put("_id", id);
            // Appends a slash when the path lacks one, e.g. Pictures/App becomes Pictures/App/, so
            // it compares equal in queries that pass the slash form.
            row.put("relative_path", values.getAsString("relative_path").replaceAll("/*$", "/"));
            rows.put(id, row);
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows.values()) {
                // Without args the URI's id picks the row; with args, args[0] and args[1] must
                // equal the display name and relative path, and the selection text is ignored.
                boolean match = args == null ? row.getAsLong("_id") == ContentUris.parseId(uri)
                        : args[0].equals(row.getAsString("_display_name")) && args[1].equals(row.getAsString("relative_path"));
                if (match) {
                    MatrixCursor.RowBuilder out = cursor.newRow();
                    for (String column : projection) {
                        out.add(column, row.get(column));
                    }
                }
            }
            return cursor;
        }

        @Override
        public synchronized int update(Uri uri, ContentValues values, String selection, String[] args) {
            ContentValues row = rows.get(ContentUris.parseId(uri));
            if (row == null) {
                return 0;
            }
            // putAll merges into the stored row, keeping columns not named in values.
            row.putAll(values);
            return 1;
        }

        @Override
        public synchronized int delete(Uri uri, String selection, String[] args) {
            // The bytes file is removed even when no row exists; the count reports only whether a
            // row did.
            file(uri).delete();
            return rows.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            synchronized (this) {
                if (!rows.containsKey(ContentUris.parseId(uri))) {
                    throw new FileNotFoundException(uri.toString());
                }
            }
            if (full && !mode.equals("r")) {
                // Any non-read mode while full opens /dev/full write-only, where writes fail for
                // lack of space, to imitate a full disk.
                return ParcelFileDescriptor.open(new File("/dev/full"), ParcelFileDescriptor.MODE_WRITE_ONLY);
            }
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override public String getType(Uri uri) { return null; }
    }
}

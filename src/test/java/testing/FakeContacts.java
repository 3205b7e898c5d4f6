package testing;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;

/**
 * The contacts provider (the host's part; Robolectric has none), over SQLite: tables contacts, raw_contacts and data,
 * data read through a view that adds each row's contact_id and account. A raw contact's display_photo is a file; what
 * is written to it becomes the raw contact's photo row when data is next read, as the real provider processes it.
 */
public class FakeContacts extends ContentProvider {
    public SQLiteDatabase db;
    /** applyBatch calls so far. */
    public int batches;

    public static FakeContacts install() {
        return Robolectric.setupContentProvider(FakeContacts.class, "com.android.contacts");
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts(_id INTEGER PRIMARY KEY, display_name TEXT, starred INTEGER, custom_ringtone TEXT,"
                + " send_to_voicemail INTEGER, contact_last_updated_timestamp INTEGER, lookup TEXT, photo_thumb_uri TEXT, photo_id INTEGER)");
        db.execSQL("CREATE TABLE raw_contacts(_id INTEGER PRIMARY KEY, contact_id INTEGER, sourceid TEXT, account_type TEXT,"
                + " account_name TEXT, deleted INTEGER DEFAULT 0)");
        StringBuilder columns = new StringBuilder();
        for (int i = 1; i <= 14; i++) {
            columns.append(", data").append(i);
        }
        db.execSQL("CREATE TABLE data(_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT" + columns
                + ", data15 BLOB, is_primary INTEGER DEFAULT 0, is_read_only INTEGER DEFAULT 0, data_version INTEGER DEFAULT 0)");
        db.execSQL("CREATE VIEW data_view AS SELECT data.*, contact_id, account_type, account_name FROM data"
                + " JOIN raw_contacts ON raw_contact_id = raw_contacts._id");
        return true;
    }

    /** A contact with one raw contact (id × 10) in the given account (null: a local one). */
    public long contact(long id, String displayName, String accountName) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("display_name", displayName);
        db.insertOrThrow("contacts", null, values);
        values.clear();
        values.put("_id", id * 10);
        values.put("contact_id", id);
        values.put("account_type", accountName == null ? null : "com.example");
        values.put("account_name", accountName);
        db.insertOrThrow("raw_contacts", null, values);
        return id * 10;
    }

    /** A data row of a raw contact: its mimetype's last part, then column, value pairs; returns its id. */
    public long row(long rawContactId, String kind, Object... columnValues) {
        ContentValues values = new ContentValues();
        values.put("raw_contact_id", rawContactId);
        values.put("mimetype", "vnd.android.cursor.item/" + kind);
        for (int i = 0; i < columnValues.length; i += 2) {
            Object value = columnValues[i + 1];
            if (value instanceof byte[]) {
                values.put((String) columnValues[i], (byte[]) value);
            } else {
                values.put((String) columnValues[i], value == null ? null : value.toString());
            }
        }
        return db.insertOrThrow("data", null, values);
    }

    /** The values of one column over data rows matching a where clause, in id order. */
    public List<Object> column(String column, String where) {
        processPhotos();
        List<Object> values = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT " + column + " FROM data_view WHERE " + where + " ORDER BY _id", null)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getType(0) == Cursor.FIELD_TYPE_BLOB ? cursor.getBlob(0) : cursor.getString(0));
            }
        }
        return values;
    }

    private File photoFile(long rawContactId) {
        return new File(getContext().getCacheDir(), "display_photo_" + rawContactId);
    }

    // Turns each written display photo into the raw contact's photo row (data14 names it), as the provider does.
    private void processPhotos() {
        for (File file : getContext().getCacheDir().listFiles((dir, name) -> name.startsWith("display_photo_"))) {
            if (file.length() > 0) {
                long raw = Long.parseLong(file.getName().substring(14));
                db.delete("data", "raw_contact_id = ? AND mimetype = 'vnd.android.cursor.item/photo'", new String[] {"" + raw});
                try {
                    row(raw, "photo", "data14", raw, "data15", Files.readAllBytes(file.toPath()));
                } catch (java.io.IOException e) {
                    throw new AssertionError(e);
                }
                file.delete();
            }
        }
    }

    private static String table(Uri uri) {
        String table = uri.getPathSegments().get(0);
        return table.equals("data") ? "data_view" : table;
    }

    private static String where(Uri uri, String selection) {
        return uri.getPathSegments().size() > 1 ? "_id = " + ContentUris.parseId(uri) : selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        processPhotos();
        return db.query(table(uri), projection, where(uri, selection), uri.getPathSegments().size() > 1 ? null : args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insertOrThrow(uri.getPathSegments().get(0), null, values));
    }

    // Data rows are chosen through the view, so a selection may name contact_id.
    private static String dataWhere(Uri uri, String selection) {
        String where = where(uri, selection);
        return where == null || !table(uri).equals("data_view") ? where : "_id IN (SELECT _id FROM data_view WHERE " + where + ")";
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(uri.getPathSegments().get(0), values, dataWhere(uri, selection), args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        if ("display_photo".equals(uri.getLastPathSegment())) {
            return photoFile(Long.parseLong(uri.getPathSegments().get(1))).delete() ? 1 : 0;
        }
        return db.delete(uri.getPathSegments().get(0), dataWhere(uri, selection), args);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        long raw = Long.parseLong(uri.getPathSegments().get(1));
        return ParcelFileDescriptor.open(photoFile(raw), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        batches++;
        return super.applyBatch(operations);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}

/*
 * The read side of the contacts plug-in (and the load of a picked contact). readContacts runs
 * the whole read: the Contacts rows (ContactFields.projectionFor) become ContactRows keyed by id,
 * an account filter keeps the contacts with a raw contact in that account (ContactLookup kind 0),
 * and ContactLoader then fills and builds each chunk of ids: loadData adds the Data rows of the
 * requested mimetypes, RelatedLookup the accounts, loadIdentifiers the lookup key and raw contacts.
 * The records are sorted by display name and turned into maps with the requested fields. Ids go
 * to the provider in chunks, each id a "?" argument. Reads block: run them on executor.
 */
package app.contacts;

import accounts.AccountRecord;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.provider.ContactsContract;

import app.database.CursorUtils;

import contactdata.ContactData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import records.ContactRecord;
import records.RawContactRecord;

import rows.ContactRow;

public final class ContactQueries {
    /**
     * Where reads run, off the main thread.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "contacts-read");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Ids per query, well under SQLite's limit of bound arguments.
     */
    public static final int CHUNK = 400;

    private static final Function1 DISPLAY_NAME = contact -> ((ContactData) contact).displayName;

    private ContactQueries() {
    }

    /**
     * The maps of the contacts with the given ids (all contacts when ids is null), restricted to
     * account when it is not null, each with the requested fields, sorted by display name.
     * Requested names that ContactFields does not know are ignored; "identifiers" is known.
     */
    public static List readContacts(ContentResolver resolver, Collection requested, AccountRecord account, List ids) {
        Set fields = knownFields(requested);
        LinkedHashMap rows = queryContacts(resolver, fields, ids);
        List contactIds = new ArrayList(rows.keySet());
        if (account != null) {
            LinkedHashSet inAccount = new LinkedHashSet();
            for (Object chunk : CollectionsKt.chunked(contactIds, CHUNK)) {
                new ContactLookup(account, resolver, inAccount, 0).invoke(chunk);
            }
            contactIds.retainAll(inAccount);
        }
        Set mimeTypes = ContactFields.mimeTypes(fields);
        List projection = ContactFields.dataProjection(fields);
        ArrayList records = new ArrayList();
        for (Object chunk : CollectionsKt.chunked(contactIds, CHUNK)) {
            new ContactLoader(mimeTypes, false, resolver, account, fields, projection, rows, records).invoke(chunk);
        }
        ArrayList maps = new ArrayList();
        for (Object record : ContactFields.sortBy(records, DISPLAY_NAME)) {
            maps.add(((ContactData) record).toMap(fields));
        }
        return maps;
    }

    // One contact's map, or null when there is no such contact.
    public static Map readContact(ContentResolver resolver, String id, Collection requested) {
        List maps = readContacts(resolver, requested, null, CollectionsKt.listOf(id));
        return maps.isEmpty() ? null : (Map) maps.get(0);
    }

    /**
     * Contact id -> its map holding only the given Data rows of it (ContactLoader kind 1); a
     * contact that no longer exists is absent, one whose record is null maps to null.
     */
    public static LinkedHashMap readContactsByDataIds(ContentResolver resolver, Map dataIdsByContact, Collection requested) {
        Set fields = knownFields(requested);
        LinkedHashMap rows = queryContacts(resolver, fields, new ArrayList(dataIdsByContact.keySet()));
        Set mimeTypes = ContactFields.mimeTypes(fields);
        List projection = ContactFields.dataProjection(fields);
        LinkedHashMap records = new LinkedHashMap();
        for (Object chunk : CollectionsKt.chunked(new ArrayList(rows.keySet()), CHUNK)) {
            new ContactLoader(mimeTypes, false, resolver, fields, projection, rows, dataIdsByContact, records).invoke(chunk);
        }
        LinkedHashMap maps = new LinkedHashMap();
        for (Object entry : records.entrySet()) {
            Map.Entry record = (Map.Entry) entry;
            maps.put(record.getKey(), record.getValue() != null ? ((ContactData) record.getValue()).toMap(fields) : null);
        }
        return maps;
    }

    /**
     * The contact a picker returned: a Data URI (a picked phone, e-mail, ...) gives its contact
     * with that one row; any other URI is taken as a contact URI. Null when nothing is found.
     */
    public static Map readPicked(ContentResolver resolver, Uri uri, Collection requested) {
        List segments = uri.getPathSegments();
        if (!segments.isEmpty() && "data".equals(segments.get(0))) {
            String dataId = String.valueOf(ContentUris.parseId(uri));
            String contactId = null;
            try (Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, new String[]{"contact_id"}, "_id = ?", new String[]{dataId}, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    contactId = CursorUtils.getString(cursor, "contact_id");
                }
            }
            if (contactId == null) {
                return null;
            }
            LinkedHashMap dataIds = new LinkedHashMap();
            dataIds.put(contactId, CollectionsKt.listOf(dataId));
            return (Map) readContactsByDataIds(resolver, dataIds, requested).get(contactId);
        }
        return readContact(resolver, String.valueOf(ContentUris.parseId(uri)), requested);
    }

    /**
     * Adds to the rows of the given contacts their Data rows of the given mimetypes, each as a
     * ContentValues of the projection's columns. dataIds, when not null, keeps only those rows;
     * account, when not null, only the rows of that account's raw contacts. Rows of contacts not
     * in rows are skipped.
     */
    public static void loadData(ContentResolver resolver, CancellationSignal cancel, List contactIds, List dataIds, AccountRecord account, Set fields, List projection, Set mimeTypes, LinkedHashMap rows) {
        if (contactIds.isEmpty() || mimeTypes.isEmpty() || (dataIds != null && dataIds.isEmpty())) {
            return;
        }
        StringBuilder selection = new StringBuilder();
        ArrayList args = new ArrayList();
        selection.append("contact_id IN (").append(placeholders(contactIds)).append(")");
        args.addAll(contactIds);
        selection.append(" AND mimetype IN (").append(placeholders(mimeTypes)).append(")");
        args.addAll(mimeTypes);
        if (dataIds != null) {
            selection.append(" AND _id IN (").append(placeholders(dataIds)).append(")");
            args.addAll(dataIds);
        }
        if (account != null) {
            selection.append(" AND account_type = ? AND account_name = ?");
            args.add(account.type);
            args.add(account.name);
        }
        String[] columns = (String[]) new LinkedHashSet(projection).toArray(new String[0]);
        try (Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, columns, selection.toString(), (String[]) args.toArray(new String[0]), null, cancel)) {
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                ContactRow row = (ContactRow) rows.get(CursorUtils.getString(cursor, "contact_id"));
                if (row == null) {
                    continue;
                }
                android.content.ContentValues values = new android.content.ContentValues();
                for (String column : columns) {
                    if ("data15".equals(column)) {
                        values.put(column, CursorUtils.readBlob(cursor, column));
                    } else {
                        values.put(column, CursorUtils.getString(cursor, column));
                    }
                }
                row.data.add(values);
            }
        }
    }

    // Sets each row's identifiers: its lookup key and its raw contacts (deleted ones left out).
    public static void loadIdentifiers(ContentResolver resolver, List ids, LinkedHashMap rows) {
        if (ids.isEmpty()) {
            return;
        }
        LinkedHashMap rawContacts = new LinkedHashMap();
        try (Cursor cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{"_id", "contact_id", "sourceid", "account_type", "account_name"},
                "deleted = 0 AND contact_id IN (" + placeholders(ids) + ")", (String[]) ids.toArray(new String[0]), null)) {
            while (cursor != null && cursor.moveToNext()) {
                String contactId = CursorUtils.getString(cursor, "contact_id");
                String type = CursorUtils.getString(cursor, "account_type");
                String name = CursorUtils.getString(cursor, "account_name");
                AccountRecord account = type != null && name != null ? new AccountRecord(type, name) : null;
                List list = (List) rawContacts.get(contactId);
                if (list == null) {
                    list = new ArrayList();
                    rawContacts.put(contactId, list);
                }
                list.add(new RawContactRecord(CursorUtils.getString(cursor, "_id"), CursorUtils.getString(cursor, "sourceid"), account));
            }
        }
        for (Object id : ids) {
            ContactRow row = (ContactRow) rows.get(id);
            if (row != null) {
                List list = (List) rawContacts.get(id);
                row.identifiers = new ContactRecord(row.lookupKey, list != null ? list : new ArrayList());
            }
        }
    }

    private static Set knownFields(Collection requested) {
        LinkedHashSet fields = new LinkedHashSet();
        for (Object field : requested) {
            if (ContactFields.allowedFields.contains(field) || "identifiers".equals(field)) {
                fields.add(field);
            }
        }
        return fields;
    }

    // The Contacts rows of the ids (all contacts when ids is null), keyed by id in query order.
    private static LinkedHashMap queryContacts(ContentResolver resolver, Set fields, List ids) {
        String[] projection = ContactFields.projectionFor(fields, fields.contains("photoThumbnail"));
        LinkedHashMap rows = new LinkedHashMap();
        if (ids == null) {
            queryContactRows(resolver, projection, null, null, rows);
        } else {
            for (Object chunk : CollectionsKt.chunked(ids, CHUNK)) {
                QuerySelection part = ContactPhotos.idSelection((List) chunk);
                queryContactRows(resolver, projection, part.selection, part.selectionArgs, rows);
            }
        }
        return rows;
    }

    private static void queryContactRows(ContentResolver resolver, String[] projection, String selection, String[] args, LinkedHashMap rows) {
        try (Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, projection, selection, args, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String id = CursorUtils.getString(cursor, "_id");
                if (id == null) {
                    continue;
                }
                Integer starred = CursorUtils.readInt(cursor, "starred");
                Integer voicemail = CursorUtils.readInt(cursor, "send_to_voicemail");
                rows.put(id, new ContactRow(id, CursorUtils.getString(cursor, "display_name"),
                        starred != null ? starred != 0 : null,
                        CursorUtils.getString(cursor, "custom_ringtone"),
                        voicemail != null ? voicemail != 0 : null,
                        CursorUtils.readLong(cursor, "contact_last_updated_timestamp"),
                        CursorUtils.getString(cursor, "lookup"),
                        CursorUtils.getString(cursor, "photo_thumb_uri")));
            }
        }
    }

    private static String placeholders(Collection values) {
        return CollectionsKt.joinToString(values, ",", "", "", -1, "...", new SelectionArgFormatter(0));
    }
}

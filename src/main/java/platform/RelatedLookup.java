/*
 * The accounts of each contact's raw contacts, for a batch of contact ids: contact id -> distinct
 * AccountRecords in query order. Deleted raw contacts and raw contacts without an account (local
 * ones) are left out; a contact with none is absent from the map.
 */
package platform;

import accounts.AccountRecord;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import app.contacts.SelectionArgFormatter;
import app.database.CursorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

public final class RelatedLookup {
    private RelatedLookup() {
    }

    public static Map load(ContentResolver resolver, List ids) {
        HashMap accounts = new HashMap();
        if (ids.isEmpty()) {
            return accounts;
        }
        String selection = "deleted = 0 AND contact_id IN (" + CollectionsKt.joinToString(ids, ",", "", "", -1, "...", new SelectionArgFormatter(0)) + ")";
        try (Cursor cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{"contact_id", "account_type", "account_name"},
                selection, (String[]) ids.toArray(new String[0]), null)) {
            if (cursor == null) {
                return accounts;
            }
            while (cursor.moveToNext()) {
                String contactId = CursorUtils.getString(cursor, "contact_id");
                String type = CursorUtils.getString(cursor, "account_type");
                String name = CursorUtils.getString(cursor, "account_name");
                if (contactId == null || type == null || name == null) {
                    continue;
                }
                List list = (List) accounts.get(contactId);
                if (list == null) {
                    list = new ArrayList();
                    accounts.put(contactId, list);
                }
                AccountRecord account = new AccountRecord(type, name);
                if (!list.contains(account)) {
                    list.add(account);
                }
            }
        }
        return accounts;
    }
}

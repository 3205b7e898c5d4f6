/*
 * Finds the raw contacts of a contact, the rows its photo is written to, optionally only those of
 * one account.
 */
package app.platform;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import accounts.AccountRecord;

import java.util.ArrayList;
import java.util.List;

public final class ContactsPhotoQuery {
    private ContactsPhotoQuery() {
    }

    // The raw contact _ids of contactId in _id order; empty when there are none or the provider
    // gives no cursor.
    public static List<Long> queryRawContactIds(ContentResolver resolver, String contactId, AccountRecord account) {
        String selection = "contact_id = ?";
        String[] args;
        if (account != null) {
            selection += " AND account_type = ? AND account_name = ?";
            args = new String[]{contactId, account.type, account.name};
        } else {
            args = new String[]{contactId};
        }
        ArrayList<Long> ids = new ArrayList<>();
        Cursor cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{"_id"}, selection, args, "_id");
        if (cursor == null) {
            return ids;
        }
        try {
            while (cursor.moveToNext()) {
                if (!cursor.isNull(0)) {
                    ids.add(cursor.getLong(0));
                }
            }
        } finally {
            cursor.close();
        }
        return ids;
    }
}

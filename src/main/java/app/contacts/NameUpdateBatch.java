/*
 * Appends to a shared operation batch the steps that replace a raw contact's name and nickname
 * data with those of the updated record. It first deletes the existing name and nickname rows for
 * the chosen raw contact id, then inserts the new name and, when present, the nickname. The
 * inserts must follow the delete in the batch or the new rows would be removed too. When the
 * updated record has no name, the batch is left untouched.
 */
package app.contacts;

import kotlin.Unit;
import contactfields.NameEntry;
import app.model.Metadata;
import kotlin.jvm.functions.Function0;
import contactdata.ContactData;
import kotlin.text.StringsKt;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;

import java.util.ArrayList;

public final class NameUpdateBatch implements Function0 {
    public final ContactData updated;
    public final ContactData current;
    public final long rawContactId;
    /**
     * List owned by the caller; this function only appends to it.
     */
    public final ArrayList operations;

    public NameUpdateBatch(ContactData updated, ContactData current, long rawContactId, ArrayList operations) {
        this.updated = updated;
        this.current = current;
        this.rawContactId = rawContactId;
        this.operations = operations;
    }

    @Override
    public final Object invoke() {
        NameEntry name = this.updated.name;
        if (name != null) {
            // Prefer the raw contact id stored with the current name, else the given one
            NameEntry currentName = current.name;
            Metadata reference;
            String rawId;
            Long parsed;
            long id;
            // Any missing link in the chain, or a stored id that does not parse as a long, falls
            // back to the rawContactId given to the constructor.
            if (currentName != null && (reference = currentName.metadata) != null
                    && (rawId = reference.rawContactId) != null && (parsed = StringsKt.toLongOrNull(rawId)) != null) {
                id = parsed;
            } else {
                id = rawContactId;
            }
            ArrayList list = new ArrayList<>();
            ContentProviderOperation operation = ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                    .withSelection("raw_contact_id = ? AND (mimetype = ? OR mimetype = ?)",
                    new String[]{String.valueOf(id), "vnd.android.cursor.item/name",
                    "vnd.android.cursor.item/nickname"}).build();
            list.add(operation);
            ArrayList inserts = new ArrayList<>();
            inserts.add(name.toNameOperation(Long.valueOf(id), 0, false));
            // The nickname insert is queued only when NameEntry.valueOrNull returns a non-null
            // nickname, while the delete above removes any old nickname row either way.
            if (NameEntry.valueOrNull(name.nickname) != null) {
                inserts.add(name.toNicknameOperation(Long.valueOf(id), 0, false));
            }
            list.addAll(inserts);
            operations.addAll(list);
        }
        return Unit.INSTANCE;
    }
}

/*
 * Where one entry of a contact lives in the contacts provider: the id of its Data row and of the raw
 * contact that owns it. Entries read from the provider carry it; entries the Dart side adds carry
 * none. toMap is the form sent to the Dart side, which sends it back so an update or a delete can
 * target the same row. insertFor starts the insert of a new Data row for a raw contact, which is how
 * every entry kind adds itself to a batch.
 */
package app.model;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;

import java.util.LinkedHashMap;

public final class Metadata {
    /**
     * The Data row's _id as text, or null for an entry that has no row yet.
     */
    public final String dataId;
    /**
     * The owning raw contact's _id as text, or null.
     */
    public final String rawContactId;

    public Metadata(String dataId, String rawContactId) {
        this.dataId = dataId;
        this.rawContactId = rawContactId;
    }

    // Keys are written only for non-null parts.
    public final LinkedHashMap toMap() {
        LinkedHashMap map = new LinkedHashMap();
        if (this.dataId != null) {
            map.put("dataId", this.dataId);
        }
        if (this.rawContactId != null) {
            map.put("rawContactId", this.rawContactId);
        }
        return map;
    }

    /**
     * An insert into Data with the given mimetype. A known raw contact id is written as it is;
     * without one, raw_contact_id is taken from the result at backReference of the same batch (the
     * raw contact inserted there). yieldAllowed lets the provider yield after this operation.
     */
    public static ContentProviderOperation.Builder insertFor(String mimeType, Long rawContactId, int backReference, boolean yieldAllowed) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        if (rawContactId != null) {
            builder.withValue("raw_contact_id", rawContactId);
        } else {
            builder.withValueBackReference("raw_contact_id", backReference);
        }
        return builder.withValue("mimetype", mimeType).withYieldAllowed(yieldAllowed);
    }
}

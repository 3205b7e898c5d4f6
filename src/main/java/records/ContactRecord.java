/*
 * The identifiers of a contact: its lookup key (Contacts.LOOKUP_KEY) and its raw contacts.
 * ContactConverter 24 turns it into a map and 25 back.
 */
package records;

import java.util.List;

public final class ContactRecord {
    public final String lookupKey;
    /**
     * RawContactRecords, never null.
     */
    public final List rawContacts;

    public ContactRecord(String lookupKey, List rawContacts) {
        this.lookupKey = lookupKey;
        this.rawContacts = rawContacts;
    }
}

/*
 * One raw contact of a contact's identifiers: its _id, its SOURCE_ID in the account it syncs with,
 * and that account. Any part may be null.
 */
package records;

import accounts.AccountRecord;

public final class RawContactRecord {
    public final String rawContactId;
    public final String sourceId;
    public final AccountRecord account;

    public RawContactRecord(String rawContactId, String sourceId, AccountRecord account) {
        this.rawContactId = rawContactId;
        this.sourceId = sourceId;
        this.account = account;
    }
}

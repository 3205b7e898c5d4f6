/*
 * A contacts account (RawContacts.ACCOUNT_TYPE and ACCOUNT_NAME), used to filter a read to one
 * account and to describe where a raw contact is stored.
 */
package accounts;

import java.util.LinkedHashMap;

public final class AccountRecord {
    public final String type;
    public final String name;

    // Type comes first, as ContactConverter builds it.
    public AccountRecord(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public final LinkedHashMap toMap() {
        LinkedHashMap map = new LinkedHashMap();
        map.put("name", this.name);
        map.put("type", this.type);
        return map;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AccountRecord)) {
            return false;
        }
        AccountRecord account = (AccountRecord) other;
        return java.util.Objects.equals(this.type, account.type) && java.util.Objects.equals(this.name, account.name);
    }

    @Override
    public final int hashCode() {
        return java.util.Objects.hash(this.type, this.name);
    }
}

/*
 * The structured name of a contact (StructuredName mimetype: data4 prefix, data2 given, data5
 * middle, data3 family, data6 suffix, data7-data9 phonetic given/middle/family) with its
 * nickname (Nickname mimetype, data1). ContactConverter 27 turns it into a map; toNameOperation and
 * toNicknameOperation add the two rows to a batch.
 */
package contactfields;

import android.content.ContentProviderOperation;

import app.model.Metadata;

public final class NameEntry {
    public final String prefix;
    public final String givenName;
    public final String middleName;
    public final String familyName;
    public final String suffix;
    public final String phoneticGivenName;
    public final String phoneticMiddleName;
    public final String phoneticFamilyName;
    public final String nickname;
    /**
     * The name row's place in the provider; its rawContactId says which raw contact holds it.
     */
    public final Metadata metadata;

    public NameEntry(String prefix, String givenName, String middleName, String familyName, String suffix, String phoneticGivenName, String phoneticMiddleName, String phoneticFamilyName, String nickname, Metadata metadata) {
        this.prefix = prefix;
        this.givenName = givenName;
        this.middleName = middleName;
        this.familyName = familyName;
        this.suffix = suffix;
        this.phoneticGivenName = phoneticGivenName;
        this.phoneticMiddleName = phoneticMiddleName;
        this.phoneticFamilyName = phoneticFamilyName;
        this.nickname = nickname;
        this.metadata = metadata;
    }

    // A null or blank value counts as absent.
    public static String valueOrNull(String value) {
        return value == null || value.trim().length() == 0 ? null : value;
    }

    // Absent parts are left out of the row.
    public final ContentProviderOperation toNameOperation(Long rawContactId, int backReference, boolean yieldAllowed) {
        ContentProviderOperation.Builder builder = Metadata.insertFor("vnd.android.cursor.item/name", rawContactId, backReference, yieldAllowed);
        String[] columns = {"data4", "data2", "data5", "data3", "data6", "data7", "data8", "data9"};
        String[] values = {this.prefix, this.givenName, this.middleName, this.familyName, this.suffix, this.phoneticGivenName, this.phoneticMiddleName, this.phoneticFamilyName};
        for (int i = 0; i < columns.length; i++) {
            String value = valueOrNull(values[i]);
            if (value != null) {
                builder.withValue(columns[i], value);
            }
        }
        return builder.build();
    }

    public final ContentProviderOperation toNicknameOperation(Long rawContactId, int backReference, boolean yieldAllowed) {
        return Metadata.insertFor("vnd.android.cursor.item/nickname", rawContactId, backReference, yieldAllowed)
                .withValue("data1", valueOrNull(this.nickname)).build();
    }
}

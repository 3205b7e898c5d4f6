/*
 * An organization of a contact (Organization mimetype: data1 company, data4 title, data5
 * department, data6 job description, data7 symbol, data8 phonetic name, data9 office location).
 */
package app.model;

import android.content.ContentProviderOperation;

import java.util.LinkedHashMap;

public final class OrganizationEntity {
    public final String company;
    public final String title;
    public final String department;
    public final String jobDescription;
    public final String symbol;
    public final String phoneticName;
    public final String officeLocation;
    public final Metadata metadata;

    /**
     * Any part may be null; only non-empty parts reach the provider.
     */
    public OrganizationEntity(String company, String title, String department, String jobDescription, String symbol, String phoneticName, String officeLocation, Metadata metadata) {
        this.company = company;
        this.title = title;
        this.department = department;
        this.jobDescription = jobDescription;
        this.symbol = symbol;
        this.phoneticName = phoneticName;
        this.officeLocation = officeLocation;
        this.metadata = metadata;
    }

    // A part is written when it has text; null and "" are left out.
    public static boolean shouldWrite(String value) {
        // Whitespace-only text such as " " passes this check, so toInsertOperation writes it
        // trimmed as "".
        return value != null && value.length() > 0;
    }

    /**
     * Only null parts are dropped here, so "" and untrimmed text reach the Dart side as they are,
     * unlike the insert, which skips "" and trims.
     */
    public final LinkedHashMap toMap() {
        LinkedHashMap map = new LinkedHashMap();
        // keys and values are matched by index and must keep the same order and length.
        String[] keys = {"company", "title", "department", "jobDescription", "symbol", "phoneticName", "officeLocation"};
        String[] values = {this.company, this.title, this.department, this.jobDescription, this.symbol, this.phoneticName, this.officeLocation};
        for (int i = 0; i < keys.length; i++) {
            if (values[i] != null) {
                map.put(keys[i], values[i]);
            }
        }
        if (this.metadata != null) {
            map.put("metadata", this.metadata.toMap());
        }
        return map;
    }

    /**
     * Parts that fail shouldWrite get no column at all in the insert rather than an empty value.
     */
    public final ContentProviderOperation toInsertOperation(Long rawContactId, int backReference, boolean yieldAllowed) {
        ContentProviderOperation.Builder builder = Metadata.insertFor("vnd.android.cursor.item/organization", rawContactId, backReference, yieldAllowed);
        // columns runs parallel to values: index 1 pairs data4 with title, index 6 pairs data9
        // with officeLocation. A new part needs the same slot in both arrays.
        String[] columns = {"data1", "data4", "data5", "data6", "data7", "data8", "data9"};
        String[] values = {this.company, this.title, this.department, this.jobDescription, this.symbol, this.phoneticName, this.officeLocation};
        for (int i = 0; i < columns.length; i++) {
            if (shouldWrite(values[i])) {
                // Text is trimmed before it is stored, so "  Acme " becomes "Acme".
                builder.withValue(columns[i], values[i].trim());
            }
        }
        return builder.build();
    }
}

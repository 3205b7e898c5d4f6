/*
 * Fills the ContentValues rows that ContactsTask hands to the system contact editor.
 */
package app.platform;

import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.BaseTypes;

import kotlin.text.StringsKt;

public final class ContactRows {
    private ContactRows() {
    }

    // Puts the trimmed value only when it has text; null and blank values add nothing, so a row
    // whose size stays 1 (the mimetype) carries no data.
    public static void putIfPresent(ContentValues values, String column, String value) {
        if (value != null && !StringsKt.isBlank(value)) {
            values.put(column, StringsKt.trim(value).toString());
        }
    }

    // data2 = type; data3 = label when type is the custom code and the label is not empty. A null
    // customCode stands for the common custom code, 0.
    public static void putTypeAndLabel(ContentValues values, int type, String label, Integer customCode) {
        values.put("data2", type);
        int custom = customCode != null ? customCode : BaseTypes.TYPE_CUSTOM;
        if (type == custom && label != null && label.length() > 0) {
            values.put("data3", label);
        }
    }
}

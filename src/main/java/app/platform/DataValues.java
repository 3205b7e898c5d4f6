/*
 * Writes the shared columns of a typed contact Data row onto an insert or update operation: the
 * type code and custom label (data2/data3) from a label mapper's pair, and is_primary.
 */
package app.platform;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract.CommonDataKinds.BaseTypes;

import kotlin.Pair;

public final class DataValues {
    private DataValues() {
    }

    // data2 = the type code; data3 = the label text when the code is the custom type and the
    // text is not empty.
    public static void putType(ContentProviderOperation.Builder builder, Pair typeAndLabel) {
        int type = ((Number) typeAndLabel.getFirst()).intValue();
        String label = (String) typeAndLabel.getSecond();
        builder.withValue("data2", type);
        if (type == BaseTypes.TYPE_CUSTOM && label != null && label.length() > 0) {
            builder.withValue("data3", label);
        }
    }

    // is_primary = 1 or 0; an unknown (null) flag leaves the column as it is.
    public static void putAttributes(ContentProviderOperation.Builder builder, Boolean isPrimary) {
        if (isPrimary != null) {
            builder.withValue("is_primary", isPrimary ? 1 : 0);
        }
    }
}

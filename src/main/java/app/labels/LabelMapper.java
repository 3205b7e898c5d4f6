/*
 * Turns the label of a postal address (app.labels.Label: name, customName) into the values of its
 * ContactsContract.CommonDataKinds.StructuredPostal data2/data3 columns: the type code and the custom label text.
 * A known name gives its code and ""; "custom", or a name with no code of its own, gives the
 * custom code (0) and the custom text (the name itself when there is no custom text), so
 * nothing the user typed is lost. The label text is never null.
 */
package app.labels;

import android.provider.ContactsContract;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

public final class LabelMapper {
    private static final Map<String, Integer> CODES = new HashMap<>();

    static {
        CODES.put("home", ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME);
        CODES.put("work", ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
        CODES.put("other", ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER);
    }

    private LabelMapper() {
    }

    public static Pair<Integer, String> toColumnValues(String name, String customName) {
        Integer code = name != null ? CODES.get(name) : null;
        if (code != null) {
            return new Pair<>(code, "");
        }
        String label = customName != null && !customName.isEmpty() ? customName : (name != null && !name.equals("custom") ? name : "");
        return new Pair<>(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM, label);
    }
}

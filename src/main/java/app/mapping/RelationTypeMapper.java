/*
 * Turns the label of a relation (app.labels.Label: name, customName) into the values of its
 * ContactsContract.CommonDataKinds.Relation data2/data3 columns: the type code and the custom label text.
 * A known name gives its code and ""; "custom", or a name with no code of its own, gives the
 * custom code (0) and the custom text (the name itself when there is no custom text), so
 * nothing the user typed is lost. The label text is never null.
 */
package app.mapping;

import android.provider.ContactsContract;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

public final class RelationTypeMapper {
    private static final Map<String, Integer> CODES = new HashMap<>();

    static {
        CODES.put("assistant", ContactsContract.CommonDataKinds.Relation.TYPE_ASSISTANT);
        CODES.put("brother", ContactsContract.CommonDataKinds.Relation.TYPE_BROTHER);
        CODES.put("child", ContactsContract.CommonDataKinds.Relation.TYPE_CHILD);
        CODES.put("domesticPartner", ContactsContract.CommonDataKinds.Relation.TYPE_DOMESTIC_PARTNER);
        CODES.put("father", ContactsContract.CommonDataKinds.Relation.TYPE_FATHER);
        CODES.put("friend", ContactsContract.CommonDataKinds.Relation.TYPE_FRIEND);
        CODES.put("manager", ContactsContract.CommonDataKinds.Relation.TYPE_MANAGER);
        CODES.put("mother", ContactsContract.CommonDataKinds.Relation.TYPE_MOTHER);
        CODES.put("parent", ContactsContract.CommonDataKinds.Relation.TYPE_PARENT);
        CODES.put("partner", ContactsContract.CommonDataKinds.Relation.TYPE_PARTNER);
        CODES.put("referredBy", ContactsContract.CommonDataKinds.Relation.TYPE_REFERRED_BY);
        CODES.put("relative", ContactsContract.CommonDataKinds.Relation.TYPE_RELATIVE);
        CODES.put("sister", ContactsContract.CommonDataKinds.Relation.TYPE_SISTER);
        CODES.put("spouse", ContactsContract.CommonDataKinds.Relation.TYPE_SPOUSE);
    }

    private RelationTypeMapper() {
    }

    public static Pair<Integer, String> toTypeValues(String name, String customName) {
        Integer code = name != null ? CODES.get(name) : null;
        if (code != null) {
            return new Pair<>(code, "");
        }
        String label = customName != null && !customName.isEmpty() ? customName : (name != null && !name.equals("custom") ? name : "");
        return new Pair<>(ContactsContract.CommonDataKinds.Relation.TYPE_CUSTOM, label);
    }
}

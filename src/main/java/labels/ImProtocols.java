/*
 * Turns the label of an IM account's protocol (app.labels.Label: name, customName) into the values of its
 * ContactsContract.CommonDataKinds.Im data5/data6 columns: the protocol code and the custom label text.
 * A known name gives its code and ""; "custom", or a name with no code of its own, gives the
 * custom code (-1) and the custom text (the name itself when there is no custom text), so
 * nothing the user typed is lost. The label text is never null.
 */
package labels;

import android.provider.ContactsContract;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

public final class ImProtocols {
    private static final Map<String, Integer> CODES = new HashMap<>();

    static {
        CODES.put("aim", ContactsContract.CommonDataKinds.Im.PROTOCOL_AIM);
        CODES.put("msn", ContactsContract.CommonDataKinds.Im.PROTOCOL_MSN);
        CODES.put("yahoo", ContactsContract.CommonDataKinds.Im.PROTOCOL_YAHOO);
        CODES.put("skype", ContactsContract.CommonDataKinds.Im.PROTOCOL_SKYPE);
        CODES.put("qq", ContactsContract.CommonDataKinds.Im.PROTOCOL_QQ);
        CODES.put("googleTalk", ContactsContract.CommonDataKinds.Im.PROTOCOL_GOOGLE_TALK);
        CODES.put("icq", ContactsContract.CommonDataKinds.Im.PROTOCOL_ICQ);
        CODES.put("jabber", ContactsContract.CommonDataKinds.Im.PROTOCOL_JABBER);
        CODES.put("netmeeting", ContactsContract.CommonDataKinds.Im.PROTOCOL_NETMEETING);
    }

    private ImProtocols() {
    }

    public static Pair<Integer, String> toType(String name, String customName) {
        Integer code = name != null ? CODES.get(name) : null;
        if (code != null) {
            return new Pair<>(code, "");
        }
        String label = customName != null && !customName.isEmpty() ? customName : (name != null && !name.equals("custom") ? name : "");
        return new Pair<>(ContactsContract.CommonDataKinds.Im.PROTOCOL_CUSTOM, label);
    }
}

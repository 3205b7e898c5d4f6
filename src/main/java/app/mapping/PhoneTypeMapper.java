/*
 * Turns the label of a phone number (app.labels.Label: name, customName) into the values of its
 * ContactsContract.CommonDataKinds.Phone data2/data3 columns: the type code and the custom label text.
 * A known name gives its code and ""; "custom", or a name with no code of its own, gives the
 * custom code (0) and the custom text (the name itself when there is no custom text), so
 * nothing the user typed is lost. The label text is never null.
 */
package app.mapping;

import android.provider.ContactsContract;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

public final class PhoneTypeMapper {
    private static final Map<String, Integer> CODES = new HashMap<>();

    static {
        CODES.put("home", ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
        CODES.put("mobile", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        CODES.put("work", ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        CODES.put("faxWork", ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);
        CODES.put("faxHome", ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME);
        CODES.put("pager", ContactsContract.CommonDataKinds.Phone.TYPE_PAGER);
        CODES.put("other", ContactsContract.CommonDataKinds.Phone.TYPE_OTHER);
        CODES.put("callback", ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK);
        CODES.put("car", ContactsContract.CommonDataKinds.Phone.TYPE_CAR);
        CODES.put("companyMain", ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN);
        CODES.put("isdn", ContactsContract.CommonDataKinds.Phone.TYPE_ISDN);
        CODES.put("main", ContactsContract.CommonDataKinds.Phone.TYPE_MAIN);
        CODES.put("otherFax", ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX);
        CODES.put("radio", ContactsContract.CommonDataKinds.Phone.TYPE_RADIO);
        CODES.put("telex", ContactsContract.CommonDataKinds.Phone.TYPE_TELEX);
        CODES.put("ttyTdd", ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD);
        CODES.put("workMobile", ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE);
        CODES.put("workPager", ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER);
        CODES.put("assistant", ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT);
        CODES.put("mms", ContactsContract.CommonDataKinds.Phone.TYPE_MMS);
    }

    private PhoneTypeMapper() {
    }

    public static Pair<Integer, String> toTypeValues(String name, String customName) {
        Integer code = name != null ? CODES.get(name) : null;
        if (code != null) {
            return new Pair<>(code, "");
        }
        String label = customName != null && !customName.isEmpty() ? customName : (name != null && !name.equals("custom") ? name : "");
        return new Pair<>(ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM, label);
    }
}

/*
 * Turns the label of a website (app.labels.Label: name, customName) into the values of its
 * ContactsContract.CommonDataKinds.Website data2/data3 columns: the type code and the custom label text.
 * A known name gives its code and ""; "custom", or a name with no code of its own, gives the
 * custom code (0) and the custom text (the name itself when there is no custom text), so
 * nothing the user typed is lost. The label text is never null.
 */
package labels;

import android.provider.ContactsContract;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

public final class WebsiteLabels {
    private static final Map<String, Integer> CODES = new HashMap<>();

    static {
        CODES.put("homepage", ContactsContract.CommonDataKinds.Website.TYPE_HOMEPAGE);
        CODES.put("blog", ContactsContract.CommonDataKinds.Website.TYPE_BLOG);
        CODES.put("profile", ContactsContract.CommonDataKinds.Website.TYPE_PROFILE);
        CODES.put("home", ContactsContract.CommonDataKinds.Website.TYPE_HOME);
        CODES.put("work", ContactsContract.CommonDataKinds.Website.TYPE_WORK);
        CODES.put("ftp", ContactsContract.CommonDataKinds.Website.TYPE_FTP);
        CODES.put("other", ContactsContract.CommonDataKinds.Website.TYPE_OTHER);
    }

    private WebsiteLabels() {
    }

    public static Pair<Integer, String> toType(String name, String customName) {
        Integer code = name != null ? CODES.get(name) : null;
        if (code != null) {
            return new Pair<>(code, "");
        }
        String label = customName != null && !customName.isEmpty() ? customName : (name != null && !name.equals("custom") ? name : "");
        return new Pair<>(ContactsContract.CommonDataKinds.Website.TYPE_CUSTOM, label);
    }
}

/*
 * The label of a typed contact entry (phone, email, address, website, event, relation) or the
 * protocol of an IM entry. name is the label's name, the lower-camel-case form of the
 * ContactsContract type constant without its TYPE_ / PROTOCOL_ prefix ("mobile", "faxWork", "home",
 * "anniversary", "googleTalk", ...), "custom" for a user-defined label and "other" when nothing fits;
 * customName is the user's text of a custom label, or null. The label mappers turn the pair into the
 * type code and label column values; toMap is the form sent to the Dart side.
 */
package app.labels;

import java.util.LinkedHashMap;

public final class Label {
    public final String name;
    public final String customName;

    public Label(String name, String customName) {
        this.name = name;
        this.customName = customName;
    }

    // {"label": name, "customLabel": customName}; customLabel only when there is one.
    public final LinkedHashMap toMap() {
        LinkedHashMap map = new LinkedHashMap();
        map.put("label", this.name);
        if (this.customName != null) {
            map.put("customLabel", this.customName);
        }
        return map;
    }
}

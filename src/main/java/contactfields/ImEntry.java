/*
 * An instant-messaging handle of a contact (Im mimetype: data1 username, data5 protocol code,
 * data6 custom protocol). protocol is a Label whose name is the protocol.
 */
package contactfields;

import app.labels.Label;
import app.model.Metadata;

import java.util.LinkedHashMap;

public final class ImEntry {
    public final String username;
    public final Label protocol;
    public final Metadata metadata;

    public ImEntry(String username, Label protocol, Metadata metadata) {
        this.username = username;
        this.protocol = protocol;
        this.metadata = metadata;
    }

    public final LinkedHashMap toMap() {
        LinkedHashMap map = new LinkedHashMap();
        map.put("username", this.username);
        map.put("protocol", this.protocol.toMap());
        if (this.metadata != null) {
            map.put("metadata", this.metadata.toMap());
        }
        return map;
    }
}

/*
 * The photo of a contact: full-size and thumbnail bytes (the Dart side sends either; a read fills
 * the thumbnail from the Photo row's data15) and the thumbnail's content URI
 * (Contacts.PHOTO_THUMBNAIL_URI). Any part may be null.
 */
package contactfields;

import java.util.LinkedHashMap;

public final class PhotoEntry {
    public final byte[] fullSize;
    public final byte[] thumbnail;
    public final String url;

    public PhotoEntry(byte[] fullSize, byte[] thumbnail, String url) {
        this.fullSize = fullSize;
        this.thumbnail = thumbnail;
        this.url = url;
    }

    public final LinkedHashMap toMap() {
        LinkedHashMap map = new LinkedHashMap();
        if (this.fullSize != null) {
            map.put("fullSize", this.fullSize);
        }
        if (this.thumbnail != null) {
            map.put("thumbnail", this.thumbnail);
        }
        if (this.url != null) {
            map.put("url", this.url);
        }
        return map;
    }
}

/*
 * A nickname row of a contact (Nickname mimetype: data1 the nickname). A read contact shows its
 * nickname in its name (NameEntry.nickname); this entry is the row itself, for an update.
 */
package app.fields;

import android.content.ContentProviderOperation;

import app.model.Metadata;

public final class NicknameEntry {
    public final String nickname;
    public final Metadata metadata;

    public NicknameEntry(String nickname, Metadata metadata) {
        this.nickname = nickname;
        this.metadata = metadata;
    }

    public final ContentProviderOperation toInsertOperation(Long rawContactId, int backReference, boolean yieldAllowed) {
        return Metadata.insertFor("vnd.android.cursor.item/nickname", rawContactId, backReference, yieldAllowed)
                .withValue("data1", this.nickname).build();
    }
}

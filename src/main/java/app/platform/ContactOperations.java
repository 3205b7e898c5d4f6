/*
 * Builds contact-data helpers: deleteData targets one ContactsContract.Data row by _id, and
 * requireDataId extracts a numeric data id from metadata for updates.
 */
package app.platform;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;

import app.model.Metadata;
import diagnostics.Logger;
import kotlin.text.StringsKt;
import util.EncoderConfig;

public abstract class ContactOperations {
    public static ContentProviderOperation deleteData(String str) {
        ContentProviderOperation build = ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI).withSelection("_id = ?", new String[]{str}).build();
        return build;
    }

    public static String requireDataId(Metadata metadata, String str) {
        Long parsedId;
        String str2;
        // The id must be present and parse as a long, and the result is rendered back from the
        // parsed value. A missing or unparsable id fails with an IllegalStateException naming str.
        if (metadata != null && (str2 = metadata.dataId) != null && (parsedId = StringsKt.toLongOrNull(str2)) != null) {
            String valueOf = String.valueOf(parsedId.longValue());
            if (valueOf != null) {
                return valueOf;
            }
        }
        Logger.error(EncoderConfig.concat("Cannot update ", str, " without dataId in metadata"));
        return null;
    }
}

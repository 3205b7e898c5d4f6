/*
 * Builds contact-data helpers: deleteData targets one ContactsContract.Data row by _id, and
 * requireDataId extracts a numeric data id from metadata for updates.
 */
package app.platform;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;

import app.model.Metadata;
import diagnostics.Failures;
import kotlin.text.StringsKt;
import util.EncoderConfig;

public abstract class ContactOperations {
    public static ContentProviderOperation deleteData(String dataId) {
        return ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI).withSelection("_id = ?", new String[]{dataId}).build();
    }

    public static String requireDataId(Metadata metadata, String kind) {
        Long parsedId;
        String dataIdText;
        // The id must be present and parse as a long, and the result is rendered back from the
        // parsed value. A missing or unparsable id fails with an IllegalStateException naming kind.
        if (metadata != null && (dataIdText = metadata.dataId) != null && (parsedId = StringsKt.toLongOrNull(dataIdText)) != null) {
            String dataId = String.valueOf(parsedId.longValue());
            if (dataId != null) {
                return dataId;
            }
        }
        Failures.error(EncoderConfig.concat("Cannot update ", kind, " without dataId in metadata"));
        return null;
    }
}

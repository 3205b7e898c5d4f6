/*
 * Turns a set of requested field names into what the contact queries need: the Contacts-table
 * projection, the Data-table projection and the set of Data mimetypes to read. The mimetype set
 * decides whether any Data query is needed at all. The data projection lists the columns that are
 * read for each field. A string-keyed sort helper also lives here.
 */
package app.contacts;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;

import java.util.List;
import java.util.Set;

public abstract class ContactFields {
    /**
     * Field names accepted in a request; "identifiers" is checked by projectionFor and by
     * ContactLoader but is not in this set.
     */
    public static final Set allowedFields = SetsKt.setOf(new String[]{"name", "phone", "email", "address", "organization", "website", "socialMedia", "event", "relation", "note", "favorite", "ringtone", "sendToVoicemail", "timestamp", "photoThumbnail"});

    /**
     * _id and display_name are always present, and other columns are added only for the fields
     * that need them. withThumbnail adds the photo thumbnail URI whatever the fields are.
     */
    public static String[] projectionFor(Set fields, boolean withThumbnail) {
        List columns = CollectionsKt.createListBuilder();
        columns.add("_id");
        columns.add("display_name");
        if(fields.contains("favorite")) {
            columns.add("starred");
        }
        if(fields.contains("ringtone")) {
            columns.add("custom_ringtone");
        }
        if(fields.contains("sendToVoicemail")) {
            columns.add("send_to_voicemail");
        }
        if(fields.contains("timestamp")) {
            columns.add("contact_last_updated_timestamp");
        }
        // lookup is requested only for "identifiers", the same key that makes ContactLoader load
        // identifiers.
        if(fields.contains("identifiers")) {
            columns.add("lookup");
        }
        if(withThumbnail) {
            columns.add("photo_thumb_uri");
        }
        return (String[]) CollectionsKt.build(columns).toArray(new String[0]);
    }

    /**
     * Every Data row carries contact_id, mimetype, its own _id and raw_contact_id, so each row can
     * be tied back to its contact, its raw contact and its kind.
     */
    public static List dataProjection(Set fields) {
        List columns = CollectionsKt.createListBuilder();
        columns.add("contact_id");
        columns.add("mimetype");
        columns.add("_id");
        columns.add("raw_contact_id");
        if(fields.contains("photoThumbnail")) {
            columns.add("data15");
        }
        if(fields.contains("name")) {
            // Each field appends its columns without checking what earlier fields added, so data1,
            // for example, is added once for every selected field that uses it.
            columns.addAll(CollectionsKt.listOf(new String[]{"data4", "data2", "data5", "data3", "data6", "data7", "data9", "data8", "data1"}));
        }
        if(fields.contains("phone")) {
            columns.addAll(CollectionsKt.listOf(new String[]{"data1", "data4", "data2", "data3", "is_primary"}));
        }
        if(fields.contains("email")) {
            columns.addAll(CollectionsKt.listOf(new String[]{"data1", "data2", "data3", "is_primary"}));
        }
        if(fields.contains("address")) {
            columns.addAll(CollectionsKt.listOf(new String[]{"data1", "data4", "data5", "data6", "data7", "data8", "data9", "data10", "data2", "data3"}));
        }
        if(fields.contains("organization")) {
            columns.addAll(CollectionsKt.listOf(new String[]{"data1", "data4", "data5", "data6", "data7", "data8", "data9"}));
        }
        if(fields.contains("website")) {
            columns.addAll(CollectionsKt.listOf(new String[]{"data1", "data2", "data3"}));
        }
        if(fields.contains("socialMedia")) {
            columns.addAll(CollectionsKt.listOf(new String[]{"data1", "data5", "data6"}));
        }
        if(fields.contains("event")) {
            columns.addAll(CollectionsKt.listOf(new String[]{"data1", "data2", "data3"}));
        }
        if(fields.contains("relation")) {
            columns.addAll(CollectionsKt.listOf(new String[]{"data1", "data2", "data3"}));
        }
        if(fields.contains("note")) {
            columns.add("data1");
        }
        return CollectionsKt.build(columns);
    }

    /**
     * "name" covers both the name and nickname rows. favorite, ringtone, sendToVoicemail and
     * timestamp add no mimetype, so a request for only those yields an empty set, and
     * ContactLoader then skips the Data query.
     */
    public static Set mimeTypes(Set fields) {
        Set types = SetsKt.createSetBuilder();
        if(fields.contains("photoThumbnail")) {
            types.add("vnd.android.cursor.item/photo");
        }
        if(fields.contains("name")) {
            types.add("vnd.android.cursor.item/name");
            types.add("vnd.android.cursor.item/nickname");
        }
        if(fields.contains("phone")) {
            types.add("vnd.android.cursor.item/phone_v2");
        }
        if(fields.contains("email")) {
            types.add("vnd.android.cursor.item/email_v2");
        }
        if(fields.contains("address")) {
            types.add("vnd.android.cursor.item/postal-address_v2");
        }
        if(fields.contains("organization")) {
            types.add("vnd.android.cursor.item/organization");
        }
        if(fields.contains("website")) {
            types.add("vnd.android.cursor.item/website");
        }
        if(fields.contains("socialMedia")) {
            types.add("vnd.android.cursor.item/im");
        }
        if(fields.contains("event")) {
            types.add("vnd.android.cursor.item/contact_event");
        }
        if(fields.contains("relation")) {
            types.add("vnd.android.cursor.item/relation");
        }
        if(fields.contains("note")) {
            types.add("vnd.android.cursor.item/note");
        }
        return SetsKt.build(types);
    }

    /**
     * Sorts by the selector's string, with null treated as the empty string through KeyComparator
     * kind 0.
     */
    public static List sortBy(List list, Function1 selector) {
        return CollectionsKt.sortedWith(list, new KeyComparator(0, selector));
    }
}

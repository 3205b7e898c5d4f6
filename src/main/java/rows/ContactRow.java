/*
 * One contact while it is being read: the columns of its Contacts row (ContactFields.projectionFor),
 * the Data rows ContactQueries.loadData adds (one ContentValues each, as ContactFields.dataProjection
 * names the columns), the accounts of its raw contacts (related, from RelatedLookup) and its
 * identifiers (ContactQueries.loadIdentifiers). build turns all of it into a ContactData holding
 * the requested fields. Type codes become labels named as app.labels.Label describes.
 */
package rows;

import accounts.AccountRecord;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import app.fields.PostalAddressEntry;
import app.fields.WebsiteEntry;
import app.labels.Label;
import app.model.EmailEntity;
import app.model.EventEntity;
import app.model.NoteEntry;
import app.model.Metadata;
import app.model.OrganizationEntity;
import app.model.PhoneEntity;
import app.model.RelationEntity;

import contactdata.ContactData;

import contactfields.ImEntry;
import contactfields.NameEntry;
import contactfields.PhotoEntry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import records.ContactRecord;

public final class ContactRow {
    /**
     * Each table is indexed by the stored type code, so an entry's position must equal its code.
     * Code 0 is TYPE_CUSTOM in every table, and a phone row with data2 = 2 (Phone.TYPE_MOBILE)
     * reads PHONE_TYPES[2] = "mobile". Reordering an entry renames every later code.
     */
    private static final String[] PHONE_TYPES = {"custom", "home", "mobile", "work", "faxWork", "faxHome", "pager", "other", "callback", "car", "companyMain", "isdn", "main", "otherFax", "radio", "telex", "ttyTdd", "workMobile", "workPager", "assistant", "mms"};
    private static final String[] EMAIL_TYPES = {"custom", "home", "work", "other", "mobile"};
    private static final String[] ADDRESS_TYPES = {"custom", "home", "work", "other"};
    /**
     * These names are the keys that WebsiteLabels maps back to codes, so a website label read here
     * and written back keeps its type code.
     */
    private static final String[] WEBSITE_TYPES = {"custom", "homepage", "blog", "profile", "home", "work", "ftp", "other"};
    private static final String[] EVENT_TYPES = {"custom", "anniversary", "other", "birthday"};
    private static final String[] RELATION_TYPES = {"custom", "assistant", "brother", "child", "domesticPartner", "father", "friend", "manager", "mother", "parent", "partner", "referredBy", "relative", "sister", "spouse"};
    // Im.PROTOCOL_* codes start at -1 (custom), so index = code + 1.
    private static final String[] IM_PROTOCOLS = {"custom", "aim", "msn", "yahoo", "skype", "qq", "googleTalk", "icq", "jabber", "netmeeting"};

    public final String id;
    public final String displayName;
    public final Boolean starred;
    public final String customRingtone;
    public final Boolean sendToVoicemail;
    public final Long lastUpdated;
    public final String lookupKey;
    public final String photoThumbUri;
    /**
     * Data rows of this contact, in the order the provider returned them.
     */
    public final List data = new ArrayList();
    /**
     * AccountRecords of the contact's raw contacts.
     */
    public List related;
    /**
     * Set after construction, like related; build copies the reference as it is, null included.
     */
    public ContactRecord identifiers;

    public ContactRow(String id, String displayName, Boolean starred, String customRingtone, Boolean sendToVoicemail, Long lastUpdated, String lookupKey, String photoThumbUri) {
        this.id = id;
        this.displayName = displayName;
        this.starred = starred;
        this.customRingtone = customRingtone;
        this.sendToVoicemail = sendToVoicemail;
        this.lastUpdated = lastUpdated;
        this.lookupKey = lookupKey;
        this.photoThumbUri = photoThumbUri;
    }

    // The resolver reads the thumbnail from its URI when no Photo row was loaded.
    public final ContactData build(Set fields, ContentResolver resolver) {
        // Scalar columns, accounts and the list kinds are filled whatever fields holds; only the
        // name and the thumbnail check fields below.
        ContactData contact = new ContactData();
        contact.id = this.id;
        contact.displayName = this.displayName;
        contact.favorite = this.starred;
        contact.ringtone = this.customRingtone;
        contact.sendToVoicemail = this.sendToVoicemail;
        contact.timestamp = this.lastUpdated;
        contact.identifiers = this.identifiers;
        // related stays null until something assigns it, as for a contact that RelatedLookup left
        // out of its map.
        if (this.related != null) {
            contact.accounts.addAll(this.related);
        }
        // Name, nickname and photo keep one row each, the first one seen in data order. When
        // several raw contacts carry a name, the provider's row order decides which one is used.
        ContentValues nameRow = null;
        ContentValues nicknameRow = null;
        byte[] thumbnail = null;
        for (Object item : this.data) {
            ContentValues row = (ContentValues) item;
            String mimeType = row.getAsString("mimetype");
            if (mimeType == null) {
                continue;
            }
            // The Data row's _id and raw_contact_id go with each entry, tying it back to the row
            // it came from.
            Metadata metadata = new Metadata(row.getAsString("_id"), row.getAsString("raw_contact_id"));
            switch (mimeType) {
                case "vnd.android.cursor.item/name":
                    if (nameRow == null) {
                        nameRow = row;
                    }
                    break;
                case "vnd.android.cursor.item/nickname":
                    if (nicknameRow == null) {
                        nicknameRow = row;
                    }
                    break;
                case "vnd.android.cursor.item/photo":
                    // data15 is Photo.PHOTO, the thumbnail bytes. A Photo row without bytes leaves
                    // thumbnail null, so a later Photo row can still supply them.
                    if (thumbnail == null) {
                        thumbnail = row.getAsByteArray("data15");
                    }
                    break;
                case "vnd.android.cursor.item/phone_v2":
                    // Phone, email, address, website, event and relation rows keep the type code
                    // in data2 and the custom label text in data3, and are read with offset 0.
                    contact.phones.add(new PhoneEntity(row.getAsString("data1"), label(row, PHONE_TYPES, "data2", "data3", 0), primary(row), metadata));
                    break;
                case "vnd.android.cursor.item/email_v2":
                    contact.emails.add(new EmailEntity(row.getAsString("data1"), label(row, EMAIL_TYPES, "data2", "data3", 0), primary(row), metadata));
                    break;
                case "vnd.android.cursor.item/postal-address_v2":
                    // StructuredPostal columns: data1 formatted address, data4 street, data5 PO
                    // box, data6 neighborhood, data7 city, data8 region, data9 postcode, data10
                    // country.
                    contact.addresses.add(new PostalAddressEntry(row.getAsString("data1"), row.getAsString("data4"), row.getAsString("data5"), row.getAsString("data6"), row.getAsString("data7"), row.getAsString("data8"), row.getAsString("data9"), row.getAsString("data10"), label(row, ADDRESS_TYPES, "data2", "data3", 0), metadata));
                    break;
                case "vnd.android.cursor.item/organization":
                    // Organization columns: data1 company, data4 title, data5 department, data6
                    // job description, data7 symbol, data8 phonetic name, data9 office location.
                    // Its type and label columns are not read.
                    contact.organizations.add(new OrganizationEntity(row.getAsString("data1"), row.getAsString("data4"), row.getAsString("data5"), row.getAsString("data6"), row.getAsString("data7"), row.getAsString("data8"), row.getAsString("data9"), metadata));
                    break;
                case "vnd.android.cursor.item/website":
                    contact.websites.add(new WebsiteEntry(row.getAsString("data1"), label(row, WEBSITE_TYPES, "data2", "data3", 0), metadata));
                    break;
                case "vnd.android.cursor.item/im":
                    // IM rows keep the protocol in data5 and its custom name in data6. Offset 1
                    // maps PROTOCOL_SKYPE = 3 to IM_PROTOCOLS[4] = "skype" and PROTOCOL_CUSTOM =
                    // -1 to index 0.
                    contact.ims.add(new ImEntry(row.getAsString("data1"), label(row, IM_PROTOCOLS, "data5", "data6", 1), metadata));
                    break;
                case "vnd.android.cursor.item/contact_event":
                    // A date that event cannot parse yields null, and the row adds no event.
                    EventEntity event = event(row.getAsString("data1"), label(row, EVENT_TYPES, "data2", "data3", 0), metadata);
                    if (event != null) {
                        contact.events.add(event);
                    }
                    break;
                case "vnd.android.cursor.item/relation":
                    contact.relations.add(new RelationEntity(row.getAsString("data1"), label(row, RELATION_TYPES, "data2", "data3", 0), metadata));
                    break;
                case "vnd.android.cursor.item/note":
                    String note = row.getAsString("data1");
                    if (note != null) {
                        contact.notes.add(new NoteEntry(note, metadata));
                    }
                    break;
                default:
                    break;
            }
        }
        // Only the name and the thumbnail honour fields. A nickname alone still gives a name: its
        // parts, read from an empty ContentValues, come back null, and metadata is null because
        // the nickname row's ids are not kept.
        if (fields.contains("name") && (nameRow != null || nicknameRow != null)) {
            ContentValues parts = nameRow != null ? nameRow : new ContentValues();
            String nickname = nicknameRow != null ? nicknameRow.getAsString("data1") : null;
            Metadata metadata = nameRow != null ? new Metadata(nameRow.getAsString("_id"), nameRow.getAsString("raw_contact_id")) : null;
            // StructuredName columns in argument order: data4 prefix, data2 given, data5 middle,
            // data3 family, data6 suffix, then data7 to data9 for phonetic given, middle and
            // family, followed by the nickname.
            contact.name = new NameEntry(parts.getAsString("data4"), parts.getAsString("data2"), parts.getAsString("data5"), parts.getAsString("data3"), parts.getAsString("data6"), parts.getAsString("data7"), parts.getAsString("data8"), parts.getAsString("data9"), nickname, metadata);
        }
        if (fields.contains("photoThumbnail")) {
            // The URI is opened only when no Photo row supplied bytes, which spares a second read
            // when one did.
            if (thumbnail == null && this.photoThumbUri != null) {
                thumbnail = readAll(resolver, Uri.parse(this.photoThumbUri));
            }
            // An unreadable URI still gives an entry that holds the URI with null bytes; with
            // neither bytes nor a URI, photo stays unset.
            if (thumbnail != null || this.photoThumbUri != null) {
                contact.photo = new PhotoEntry(null, thumbnail, this.photoThumbUri);
            }
        }
        return contact;
    }

    // A type code out of the table's range is named "other"; a custom type keeps its label text.
    private static Label label(ContentValues row, String[] names, String typeColumn, String labelColumn, int offset) {
        // Examples: data2 = 0 with data3 "Boat" gives Label("custom", "Boat"); data2 = 2 in
        // PHONE_TYPES gives Label("mobile", null); data2 = 99 gives "other". A null code gives
        // "custom" with the text, or "other" when there is no text.
        Integer type = row.getAsInteger(typeColumn);
        String custom = row.getAsString(labelColumn);
        if (type == null) {
            return new Label(custom != null ? "custom" : "other", custom);
        }
        int index = type + offset;
        String name = index >= 0 && index < names.length ? names[index] : "other";
        return new Label(name, "custom".equals(name) ? custom : null);
    }

    private static Boolean primary(ContentValues row) {
        Integer flag = row.getAsInteger("is_primary");
        // A missing is_primary gives null rather than false, and any non-zero value counts as
        // primary.
        return flag == null ? null : flag != 0;
    }

    // "1990-05-07" or "--05-07" (no year); any other text is not a date and gives no event.
    private static EventEntity event(String date, Label label, Metadata metadata) {
        if (date == null) {
            return null;
        }
        try {
            // The no-year form reads the month from characters 2-3 and the day from 5-6: "--05-07"
            // gives a null year, month 5 and day 7.
            if (date.startsWith("--") && date.length() >= 7) {
                return new EventEntity(null, Integer.parseInt(date.substring(2, 4)), Integer.parseInt(date.substring(5, 7)), label, metadata);
            }
            // The full form needs dashes at positions 4 and 7: "1990-05-07" gives 1990, 5, 7, and
            // any text past the tenth character is ignored.
            if (date.length() >= 10 && date.charAt(4) == '-' && date.charAt(7) == '-') {
                return new EventEntity(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)), Integer.parseInt(date.substring(8, 10)), label, metadata);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return null;
    }

    // Null when the URI cannot be opened.
    private static byte[] readAll(ContentResolver resolver, Uri uri) {
        // An unknown URI's FileNotFoundException is an IOException, and a missing read permission
        // throws SecurityException; both are caught below and give null.
        try (InputStream input = resolver.openInputStream(uri)) {
            if (input == null) {
                return null;
            }
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // Copies in 8 KiB chunks until read returns -1, holding the whole image in memory.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            return output.toByteArray();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}

/*
 * Decodes a contact map sent by the Dart side into a ContactData. The keys are those of
 * ContactData.toMap and the entries' toMap forms; a key that is missing or of another type leaves
 * the part null, an empty list, or "" for the entry texts the row builders need. An entry label
 * that is missing becomes "other".
 */
package app.platform;

import accounts.AccountRecord;

import app.contacts.ContactConverter;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import records.ContactRecord;

public final class ContactFactory {
    private ContactFactory() {
    }

    /**
     * The contact is filled key by key through the typed readers below, so a value of the wrong
     * type never throws a ClassCastException; it just reads as absent. List entries are added in
     * input order, and duplicates are kept.
     */
    public static ContactData fromMap(Map<String, Object> map) {
        ContactData contact = new ContactData();
        contact.id = string(map, "id");
        contact.displayName = string(map, "displayName");
        // The name entry is built only when "name" holds a map; otherwise contact.name is not
        // assigned here.
        Map name = map(map, "name");
        if (name != null) {
            contact.name = new NameEntry(string(name, "prefix"), string(name, "first"), string(name, "middle"), string(name, "last"), string(name, "suffix"), string(name, "phoneticFirst"), string(name, "phoneticMiddle"), string(name, "phoneticLast"), string(name, "nickname"), metadata(name));
        }
        Map photo = map(map, "photo");
        if (photo != null) {
            contact.photo = new PhotoEntry(bytes(photo, "fullSize"), bytes(photo, "thumbnail"), string(photo, "url"));
        }
        for (Map m : maps(map, "phones")) {
            // The number goes through text, so an entry without one still yields a phone whose
            // number is "".
            contact.phones.add(new PhoneEntity(text(m, "number"), label(m, "label"), bool(m, "isPrimary"), metadata(m)));
        }
        for (Map m : maps(map, "emails")) {
            contact.emails.add(new EmailEntity(text(m, "address"), label(m, "label"), bool(m, "isPrimary"), metadata(m)));
        }
        for (Map m : maps(map, "addresses")) {
            contact.addresses.add(new PostalAddressEntry(string(m, "formatted"), string(m, "street"), string(m, "poBox"), string(m, "neighborhood"), string(m, "city"), string(m, "state"), string(m, "postalCode"), string(m, "country"), label(m, "label"), metadata(m)));
        }
        for (Map m : maps(map, "organizations")) {
            contact.organizations.add(new OrganizationEntity(string(m, "company"), string(m, "title"), string(m, "department"), string(m, "jobDescription"), string(m, "symbol"), string(m, "phoneticName"), string(m, "officeLocation"), metadata(m)));
        }
        for (Map m : maps(map, "websites")) {
            contact.websites.add(new WebsiteEntry(text(m, "url"), label(m, "label"), metadata(m)));
        }
        // Entries under "socialMedias" become ImEntry values, and their "protocol" map is read as
        // the label.
        for (Map m : maps(map, "socialMedias")) {
            contact.ims.add(new ImEntry(text(m, "username"), label(m, "protocol"), metadata(m)));
        }
        for (Map m : maps(map, "events")) {
            Number year = number(m, "year");
            Number month = number(m, "month");
            Number day = number(m, "day");
            // Year stays null when absent, while month and day fall back to 1. For example,
            // {"month": 12, "label": {...}} gives year null, month 12, day 1, and 3.0 for a day
            // becomes 3 through intValue.
            contact.events.add(new EventEntity(year != null ? year.intValue() : null, month != null ? month.intValue() : 1, day != null ? day.intValue() : 1, label(m, "label"), metadata(m)));
        }
        for (Map m : maps(map, "relations")) {
            contact.relations.add(new RelationEntity(text(m, "name"), label(m, "label"), metadata(m)));
        }
        for (Map m : maps(map, "notes")) {
            contact.notes.add(new NoteEntry(text(m, "note"), metadata(m)));
        }
        contact.favorite = bool(map, "favorite");
        contact.ringtone = string(map, "ringtone");
        contact.sendToVoicemail = bool(map, "sendToVoicemail");
        Number timestamp = number(map, "timestamp");
        // Any Number is accepted, so an Integer or a Long from the channel both become a long.
        contact.timestamp = timestamp != null ? timestamp.longValue() : null;
        Map identifiers = map(map, "identifiers");
        if (identifiers != null) {
            // Identifiers are converted only when the key holds a map; otherwise
            // contact.identifiers is not assigned here.
            contact.identifiers = (ContactRecord) new ContactConverter(25).invoke(identifiers);
        }
        for (Map m : maps(map, "accounts")) {
            // Type and name are each read with string, so an account may carry null for either.
            contact.accounts.add(new AccountRecord(string(m, "type"), string(m, "name")));
        }
        return contact;
    }

    /**
     * instanceof is false for null and for non-strings, so a number under a text key yields null.
     */
    private static String string(Map map, String key) {
        Object value = map.get(key);
        return value instanceof String ? (String) value : null;
    }

    /**
     * Used where the row builders need non-null text; a missing or non-string value becomes "".
     */
    private static String text(Map map, String key) {
        String value = string(map, key);
        return value != null ? value : "";
    }

    /**
     * There is no coercion: 1 or "true" read as null, and null means unknown.
     */
    private static Boolean bool(Map map, String key) {
        Object value = map.get(key);
        return value instanceof Boolean ? (Boolean) value : null;
    }

    /**
     * Callers convert to int or long themselves, so any Number subtype is accepted here.
     */
    private static Number number(Map map, String key) {
        Object value = map.get(key);
        return value instanceof Number ? (Number) value : null;
    }

    /**
     * Only a real byte[] counts; a list of ints yields null.
     */
    private static byte[] bytes(Map map, String key) {
        Object value = map.get(key);
        return value instanceof byte[] ? (byte[]) value : null;
    }

    private static Map map(Map map, String key) {
        Object value = map.get(key);
        return value instanceof Map ? (Map) value : null;
    }

    /**
     * A fresh list is returned every time; a non-list value gives an empty one, and non-map items
     * are skipped, so ["x", {...}] yields one map.
     */
    private static List<Map> maps(Map map, String key) {
        ArrayList<Map> maps = new ArrayList<>();
        Object value = map.get(key);
        if (value instanceof List) {
            for (Object item : (List) value) {
                if (item instanceof Map) {
                    maps.add((Map) item);
                }
            }
        }
        return maps;
    }

    // {"label": name, "customLabel": custom text}, as Label.toMap writes it.
    private static Label label(Map map, String key) {
        Map label = map(map, key);
        String name = label != null ? string(label, "label") : null;
        // A missing label map gives ("other", null). {"label": "custom", "customLabel": "Gym"}
        // gives ("custom", "Gym"), and {"customLabel": "Gym"} gives ("other", "Gym").
        return new Label(name != null ? name : "other", label != null ? string(label, "customLabel") : null);
    }

    // {"dataId": ..., "rawContactId": ...}, as Metadata.toMap writes it; null when absent.
    private static Metadata metadata(Map map) {
        Map metadata = map(map, "metadata");
        // Ids are read with string, so an id sent as a number becomes null.
        return metadata != null ? new Metadata(string(metadata, "dataId"), string(metadata, "rawContactId")) : null;
    }
}

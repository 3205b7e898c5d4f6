/*
 * One contact: what a read builds from the provider (ContactRow.build) and what the Dart side
 * sends to be inserted or updated (ContactFactory.fromMap). The lists are never null; a part not
 * read or not sent stays null or empty. toMap is the form sent to the Dart side: "id",
 * "displayName" and "accounts" always, then one key per requested field -- "name" (ContactConverter
 * 27), "phones", "emails" (ContactConverter 28), "addresses" (ContactConverter's default branch),
 * "organizations", "websites", "socialMedias", "events", "relations", "notes", "favorite",
 * "ringtone", "sendToVoicemail", "timestamp", "photo" and "identifiers" (ContactConverter 24).
 */
package contactdata;

import app.contacts.ContactConverter;
import app.fields.WebsiteEntry;
import app.model.EventEntity;
import app.model.NoteEntry;
import app.model.OrganizationEntity;
import app.model.PhoneEntity;
import app.model.RelationEntity;

import contactfields.ImEntry;
import contactfields.NameEntry;
import contactfields.PhotoEntry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import records.ContactRecord;

public final class ContactData {
    /**
     * Contacts._ID as text.
     */
    public String id;
    public String displayName;
    public NameEntry name;
    public PhotoEntry photo;
    public List phones = new ArrayList();
    public List emails = new ArrayList();
    public List addresses = new ArrayList();
    public List organizations = new ArrayList();
    public List websites = new ArrayList();
    public List ims = new ArrayList();
    public List events = new ArrayList();
    public List relations = new ArrayList();
    /**
     * Notes, as NoteEntry values.
     */
    public List notes = new ArrayList();
    public Boolean favorite;
    public String ringtone;
    public Boolean sendToVoicemail;
    public Long timestamp;
    public ContactRecord identifiers;
    /**
     * The AccountRecords of the contact's raw contacts.
     */
    public List accounts = new ArrayList();

    public final Map toMap(Set fields) {
        LinkedHashMap map = new LinkedHashMap();
        map.put("id", this.id);
        map.put("displayName", this.displayName);
        if (fields.contains("name") && this.name != null) {
            map.put("name", new ContactConverter(27).invoke(this.name));
        }
        if (fields.contains("phone")) {
            map.put("phones", entryMaps(this.phones, e -> ((PhoneEntity) e).toMap()));
        }
        if (fields.contains("email")) {
            map.put("emails", entryMaps(this.emails, new ContactConverter(28)::invoke));
        }
        if (fields.contains("address")) {
            map.put("addresses", entryMaps(this.addresses, new ContactConverter(29)::invoke));
        }
        if (fields.contains("organization")) {
            map.put("organizations", entryMaps(this.organizations, e -> ((OrganizationEntity) e).toMap()));
        }
        if (fields.contains("website")) {
            map.put("websites", entryMaps(this.websites, e -> ((WebsiteEntry) e).toMap()));
        }
        if (fields.contains("socialMedia")) {
            map.put("socialMedias", entryMaps(this.ims, e -> ((ImEntry) e).toMap()));
        }
        if (fields.contains("event")) {
            map.put("events", entryMaps(this.events, e -> ((EventEntity) e).toMap()));
        }
        if (fields.contains("relation")) {
            map.put("relations", entryMaps(this.relations, e -> ((RelationEntity) e).toMap()));
        }
        if (fields.contains("note")) {
            map.put("notes", entryMaps(this.notes, e -> ((NoteEntry) e).toMap()));
        }
        if (fields.contains("favorite")) {
            map.put("favorite", this.favorite);
        }
        if (fields.contains("ringtone")) {
            map.put("ringtone", this.ringtone);
        }
        if (fields.contains("sendToVoicemail")) {
            map.put("sendToVoicemail", this.sendToVoicemail);
        }
        if (fields.contains("timestamp")) {
            map.put("timestamp", this.timestamp);
        }
        if (fields.contains("photoThumbnail") && this.photo != null) {
            map.put("photo", this.photo.toMap());
        }
        if (fields.contains("identifiers") && this.identifiers != null) {
            map.put("identifiers", new ContactConverter(24).invoke(this.identifiers));
        }
        ArrayList accountMaps = new ArrayList();
        for (Object account : this.accounts) {
            accountMaps.add(((accounts.AccountRecord) account).toMap());
        }
        map.put("accounts", accountMaps);
        return map;
    }

    private static ArrayList entryMaps(List entries, Function toMap) {
        ArrayList maps = new ArrayList(entries.size());
        for (Object entry : entries) {
            maps.add(toMap.apply(entry));
        }
        return maps;
    }
}

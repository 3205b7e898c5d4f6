/*
 * Starts a system contacts screen for a method call and records what is needed to answer that call
 * once the screen returns. In mode 0 it decodes a contact from the call's map, turns each field
 * into a ContactsContract data row, attaches the rows and name extras to an insert intent, and
 * keeps the result and photo bytes. Any other mode keeps the result and the requested property
 * names and posts an ActivityRunnable. ActivityResultDispatcher later reads requestCode,
 * pendingResult and pendingData to finish the call. insertPhoto writes a photo onto a contact that
 * has none. An activity must be bound before handle is called, or the call fails with an error.
 */
package app.contacts2;

import app.platform.ContactFactory;
import app.platform.ContactRows;
import app.platform.ContactsPhotoQuery;

import actions.ActivityRunnable;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.BaseTypes;

import app.contacts.ContactConverter;
import app.contacts.ContactPhotos;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import androidx.core.content.ContextCompat;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;

import contactdata.ContactData;

import app.model.EmailEntity;
import app.model.EventEntity;
import app.model.NoteEntry;
import contactfields.ImEntry;
import contactfields.NameEntry;
import app.model.OrganizationEntity;
import app.model.PhoneEntity;
import contactfields.PhotoEntry;
import app.fields.PostalAddressEntry;
import app.model.RelationEntity;
import app.fields.WebsiteEntry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import app.labels.LabelMapper;
import app.mapping.EmailTypeMapper;
import app.mapping.EventTypeMapper;
import app.mapping.PhoneTypeMapper;
import app.mapping.RelationTypeMapper;
import labels.ImProtocols;
import app.labels.Label;
import labels.WebsiteLabels;

import launchers.ActivityLauncher;

import io.flutter.plugin.common.MethodChannel.Result;

import io.flutter.plugin.common.MethodCall;

import tasks.ContentTaskBase;

public final class ContactsTask extends ContentTaskBase {
    /**
     * handle reads the current activity through this binding; while this is null every call
     * is answered with an error.
     */
    public ActivityPluginBinding activityProvider;
    /**
     * Compared by ActivityResultDispatcher against incoming result codes to decide whether a
     * result belongs to this task.
     */
    public int requestCode;
    /**
     * Only one call can be pending: handle overwrites it, and the dispatcher clears it before
     * replying.
     */
    public Result pendingResult;
    /**
     * Holds the photo byte array in mode 0 and a Set of property names in other modes; the
     * dispatcher casts it by the same rule.
     */
    public Object pendingData;
    /**
     * 0 selects the insert-contact branch of handle; every other value takes the default branch.
     */
    public final int mode;

    public ContactsTask(Context context, ExecutorService executorService, int mode) {
        super(context, executorService);
        this.mode = mode;
    }

    // Trims the non-null parts and joins the non-empty ones with spaces.
    public static final String joinNonEmpty(String... parts) {
        // Null parts are dropped before trimming, so passing null never adds a gap.
        List values = ArraysKt.filterNotNull(parts);
        ArrayList trimmed = new ArrayList(CollectionsKt.collectionSizeOrDefault(values, 10));
        int size = values.size();
        int i = 0;
        int index = 0;
        while (index < size) {
            Object part = values.get(index);
            index++;
            trimmed.add(StringsKt.trim((String) part).toString());
        }
        // Parts that are empty after trimming are skipped, so blank inputs never produce doubled
        // spaces.
        ArrayList nonEmpty = new ArrayList();
        int trimmedSize = trimmed.size();
        while (i < trimmedSize) {
            Object part = trimmed.get(i);
            i++;
            if (((String) part).length() > 0) {
                nonEmpty.add(part);
            }
        }
        // Example: (" Dr ", null, "", "Ann") drops the null, trims to "Dr", "", "Ann", drops the
        // empty part and returns "Dr Ann"; all-null or all-blank input gives an empty string.
        return CollectionsKt.joinToString(nonEmpty, " ", "", "", -1, "...", null);
    }

    @Override
    public final void handle(MethodCall call, Result result) throws IOException {
        ArrayList properties;
        switch (this.mode) {
            case 0:
                // Map entries whose key is not a String are dropped before ContactFactory.fromMap
                // builds the contact; a missing map leaves contact null, and the insert screen
                // still opens empty.
                Map map = (Map) call.argument("contact");
                ContactData contact;
                if (map != null) {
                    ArrayList entries = new ArrayList();
                    for (Map.Entry entry : (Iterable<Map.Entry>) map.entrySet()) {
                        Object key = entry.getKey();
                        Object value = entry.getValue();
                        String keyString = key instanceof String ? (String) key : null;
                        Pair pair = keyString != null ? new Pair(keyString, value) : null;
                        if (pair != null) {
                            entries.add(pair);
                        }
                    }
                    contact = ContactFactory.fromMap(MapsKt.toMap(entries));
                } else {
                    contact = null;
                }
                // The insert action with the contact directory type opens the system editor for a
                // new contact; the rows below only prefill it, and nothing is saved here.
                Intent intent = new Intent(Intent.ACTION_INSERT);
                intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                if (contact != null) {
                    NameEntry name = contact.name;
                    ArrayList rows = new ArrayList();
                    if (name != null) {
                        ContentValues nameRow = new ContentValues();
                        nameRow.put("mimetype", "vnd.android.cursor.item/name");
                        ContactRows.putIfPresent(nameRow, "data4", name.prefix);
                        ContactRows.putIfPresent(nameRow, "data2", name.givenName);
                        ContactRows.putIfPresent(nameRow, "data5", name.middleName);
                        ContactRows.putIfPresent(nameRow, "data3", name.familyName);
                        ContactRows.putIfPresent(nameRow, "data6", name.suffix);
                        ContactRows.putIfPresent(nameRow, "data7", name.phoneticGivenName);
                        ContactRows.putIfPresent(nameRow, "data8", name.phoneticMiddleName);
                        ContactRows.putIfPresent(nameRow, "data9", name.phoneticFamilyName);
                        // The mimetype entry is always present, so a size above 1 means at least
                        // one name part was set; an all-empty name adds no row.
                        if (nameRow.size() > 1) {
                            rows.add(nameRow);
                        }
                        String nickname = name.nickname;
                        if (nickname != null) {
                            // A blank nickname counts as absent and adds no row.
                            if (StringsKt.isBlank(nickname)) {
                                nickname = null;
                            }
                            if (nickname != null) {
                                ContentValues nicknameRow = new ContentValues();
                                nicknameRow.put("mimetype", "vnd.android.cursor.item/nickname");
                                nicknameRow.put("data1", nickname);
                                rows.add(nicknameRow);
                            }
                        }
                    }
                    PhotoEntry photoEntry = contact.photo;
                    // The full-size photo wins; the thumbnail is used only when no full-size bytes
                    // exist.
                    byte[] photo = photoEntry != null ? photoEntry.fullSize : null;
                    if (photo == null) {
                        photo = photoEntry != null ? photoEntry.thumbnail : null;
                    }
                    if (photo != null) {
                        ContentValues photoRow = new ContentValues();
                        photoRow.put("mimetype", "vnd.android.cursor.item/photo");
                        // Large photos are downscaled and recompressed until they fit the size limit.
                        if (photo.length > 400000) {
                            Bitmap bitmap = BitmapFactory.decodeByteArray(photo, 0, photo.length);
                            if (bitmap != null) {
                                // Example: a 4000x3000 image scales by 1080/4000 to about
                                // 1080x810, while one whose longer side is already at most 1080
                                // keeps its size and is only recompressed.
                                float longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
                                float maxSide = 1080;
                                if (longSide > maxSide) {
                                    float scale = maxSide / longSide;
                                    int width = (int) (bitmap.getWidth() * scale);
                                    // A very thin image can scale a side below one pixel; both
                                    // sides are clamped to 1 because a bitmap needs a positive
                                    // size.
                                    if (width < 1) {
                                        width = 1;
                                    }
                                    int height = (int) (bitmap.getHeight() * scale);
                                    bitmap = Bitmap.createScaledBitmap(bitmap, width, height >= 1 ? height : 1, true);
                                }
                                // Qualities tried are 90, 70, 50, 30 and 10; the first output at
                                // or under 400000 bytes is kept, and if none fits the quality-10
                                // output is used.
                                for (int quality = 90; quality > 0; quality -= 20) {
                                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                    try {
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
                                        photo = byteArrayOutputStream.toByteArray();
                                    } catch (Throwable th) {
                                        CloseableKt.closeFinally(byteArrayOutputStream, th);
                                        throw th;
                                    }
                                    byteArrayOutputStream.close();
                                    if (photo.length <= 400000) {
                                        break;
                                    }
                                }
                            }
                        }
                        // If decoding fails, the original bytes are stored unchanged, whatever
                        // their size.
                        photoRow.put("data15", photo);
                        rows.add(photoRow);
                    }
                    for (PhoneEntity phoneEntity : (List<PhoneEntity>) contact.phones) {
                        Label phoneLabel = phoneEntity.label;
                        // toTypeValues maps the label to a pair of a ContactsContract type code and a
                        // custom label string, which putTypeAndLabel writes into the row.
                        Pair phoneType = PhoneTypeMapper.toTypeValues(phoneLabel.name, phoneLabel.customName);
                        int type = ((Number) phoneType.getFirst()).intValue();
                        String customLabel = (String) phoneType.getSecond();
                        ContentValues phoneRow = new ContentValues();
                        phoneRow.put("mimetype", "vnd.android.cursor.item/phone_v2");
                        phoneRow.put("data1", phoneEntity.number);
                        ContactRows.putTypeAndLabel(phoneRow, type, customLabel, BaseTypes.TYPE_CUSTOM);
                        rows.add(phoneRow);
                    }
                    for (EmailEntity emailEntity : (List<EmailEntity>) contact.emails) {
                        Label emailLabel = emailEntity.label;
                        Pair emailType = EmailTypeMapper.toTypeValues(emailLabel.name, emailLabel.customName);
                        int type = ((Number) emailType.getFirst()).intValue();
                        String customLabel = (String) emailType.getSecond();
                        ContentValues emailRow = new ContentValues();
                        emailRow.put("mimetype", "vnd.android.cursor.item/email_v2");
                        emailRow.put("data1", emailEntity.address);
                        ContactRows.putTypeAndLabel(emailRow, type, customLabel, BaseTypes.TYPE_CUSTOM);
                        rows.add(emailRow);
                    }
                    for (PostalAddressEntry postalAddressEntry : (Iterable<PostalAddressEntry>) contact.addresses) {
                        // The eight parts checked here decide only whether the address is added;
                        // the blank test treats null and whitespace alike.
                        String[] addressParts = {postalAddressEntry.formattedAddress, postalAddressEntry.street, postalAddressEntry.poBox, postalAddressEntry.neighborhood, postalAddressEntry.city, postalAddressEntry.state, postalAddressEntry.postcode, postalAddressEntry.country};
                        int partIndex = 0;
                        // Only addresses with at least one non-blank part are added.
                        while (true) {
                            if (partIndex >= 8) {
                                break;
                            } else if (addressParts[partIndex] != null && !StringsKt.isBlank(addressParts[partIndex])) {
                                Label addressLabel = postalAddressEntry.label;
                                Pair addressType = LabelMapper.toColumnValues(addressLabel.name, addressLabel.customName);
                                int type = ((Number) addressType.getFirst()).intValue();
                                String customLabel = (String) addressType.getSecond();
                                ContentValues addressRow = new ContentValues();
                                addressRow.put("mimetype", "vnd.android.cursor.item/postal-address_v2");
                                String formatted = postalAddressEntry.formattedAddress;
                                // A blank formatted address counts as missing, so the full address
                                // is rebuilt from the parts.
                                if (formatted != null && StringsKt.isBlank(formatted)) {
                                    formatted = null;
                                }
                                if (formatted == null) {
                                    Iterable parts = CollectionsKt.listOf(new String[]{postalAddressEntry.street, postalAddressEntry.poBox, postalAddressEntry.neighborhood, postalAddressEntry.city, postalAddressEntry.state, postalAddressEntry.postcode, postalAddressEntry.country});
                                    ArrayList nonBlankParts = new ArrayList();
                                    for (Object item : parts) {
                                        String part = (String) item;
                                        if (part != null && !StringsKt.isBlank(part)) {
                                            nonBlankParts.add(item);
                                        }
                                    }
                                    // Example: street "1 Main St" and city "Springfield" with all
                                    // else null or blank gives "1 Main St, Springfield".
                                    formatted = CollectionsKt.joinToString(nonBlankParts, ", ", "", "", -1, "...", null);
                                }
                                ContactRows.putIfPresent(addressRow, "data1", formatted);
                                ContactRows.putIfPresent(addressRow, "data4", postalAddressEntry.street);
                                ContactRows.putIfPresent(addressRow, "data5", postalAddressEntry.poBox);
                                ContactRows.putIfPresent(addressRow, "data6", postalAddressEntry.neighborhood);
                                ContactRows.putIfPresent(addressRow, "data7", postalAddressEntry.city);
                                ContactRows.putIfPresent(addressRow, "data8", postalAddressEntry.state);
                                ContactRows.putIfPresent(addressRow, "data9", postalAddressEntry.postcode);
                                ContactRows.putIfPresent(addressRow, "data10", postalAddressEntry.country);
                                ContactRows.putTypeAndLabel(addressRow, type, customLabel, null);
                                rows.add(addressRow);
                                // Ends the scan after the first non-blank part, so each address
                                // yields exactly one row.
                                break;
                            } else {
                                partIndex++;
                            }
                        }
                    }
                    for (OrganizationEntity organizationEntity : (List<OrganizationEntity>) contact.organizations) {
                        ContentValues organizationRow = new ContentValues();
                        organizationRow.put("mimetype", "vnd.android.cursor.item/organization");
                        ContactRows.putIfPresent(organizationRow, "data1", organizationEntity.company);
                        ContactRows.putIfPresent(organizationRow, "data4", organizationEntity.title);
                        ContactRows.putIfPresent(organizationRow, "data5", organizationEntity.department);
                        ContactRows.putIfPresent(organizationRow, "data8", organizationEntity.phoneticName);
                        ContactRows.putIfPresent(organizationRow, "data6", organizationEntity.jobDescription);
                        ContactRows.putIfPresent(organizationRow, "data7", organizationEntity.symbol);
                        ContactRows.putIfPresent(organizationRow, "data9", organizationEntity.officeLocation);
                        // As with the name row, an organization with no set field adds no row.
                        if (organizationRow.size() > 1) {
                            rows.add(organizationRow);
                        }
                    }
                    for (WebsiteEntry websiteEntry : (List<WebsiteEntry>) contact.websites) {
                        // Websites with an empty URL are skipped.
                        if (websiteEntry.url.length() > 0) {
                            Label websiteLabel = websiteEntry.label;
                            Pair websiteType = WebsiteLabels.toType(websiteLabel.name, websiteLabel.customName);
                            int type = ((Number) websiteType.getFirst()).intValue();
                            String customLabel = (String) websiteType.getSecond();
                            ContentValues websiteRow = new ContentValues();
                            websiteRow.put("mimetype", "vnd.android.cursor.item/website");
                            websiteRow.put("data1", websiteEntry.url);
                            ContactRows.putTypeAndLabel(websiteRow, type, customLabel, null);
                            rows.add(websiteRow);
                        }
                    }
                    for (ImEntry imEntry : (List<ImEntry>) contact.ims) {
                        // IM entries with an empty username are skipped.
                        if (imEntry.username.length() > 0) {
                            Label imLabel = imEntry.protocol;
                            Pair imType = ImProtocols.toType(imLabel.name, imLabel.customName);
                            int protocol = ((Number) imType.getFirst()).intValue();
                            String customProtocol = (String) imType.getSecond();
                            ContentValues imRow = new ContentValues();
                            imRow.put("mimetype", "vnd.android.cursor.item/im");
                            imRow.put("data1", imEntry.username);
                            // IM rows store the protocol code in data5 and its custom string in
                            // data6, always both, instead of going through putTypeAndLabel.
                            imRow.put("data5", protocol);
                            imRow.put("data6", customProtocol);
                            rows.add(imRow);
                        }
                    }
                    for (EventEntity eventEntity : (List<EventEntity>) contact.events) {
                        Integer year = eventEntity.year;
                        // Example: year 1990, month 5, day 7 gives "1990-05-07"; with no year the
                        // date is "--05-07".
                        String date = year != null ? String.format("%04d-%02d-%02d", year, eventEntity.month, eventEntity.day) : String.format("--%02d-%02d", eventEntity.month, eventEntity.day);
                        Label eventLabel = eventEntity.label;
                        Pair eventType = EventTypeMapper.toTypeValues(eventLabel.name, eventLabel.customName);
                        int type = ((Number) eventType.getFirst()).intValue();
                        String customLabel = (String) eventType.getSecond();
                        ContentValues eventRow = new ContentValues();
                        eventRow.put("mimetype", "vnd.android.cursor.item/contact_event");
                        eventRow.put("data1", date);
                        eventRow.put("data2", type);
                        // The custom label is written only when the type code is 0 and the label
                        // text is non-empty.
                        if (type == BaseTypes.TYPE_CUSTOM && customLabel.length() > 0) {
                            eventRow.put("data3", customLabel);
                        }
                        rows.add(eventRow);
                    }
                    for (RelationEntity relationEntity : (List<RelationEntity>) contact.relations) {
                        Label relationLabel = relationEntity.label;
                        Pair relationType = RelationTypeMapper.toTypeValues(relationLabel.name, relationLabel.customName);
                        int type = ((Number) relationType.getFirst()).intValue();
                        String customLabel = (String) relationType.getSecond();
                        ContentValues relationRow = new ContentValues();
                        relationRow.put("mimetype", "vnd.android.cursor.item/relation");
                        relationRow.put("data1", relationEntity.name);
                        ContactRows.putTypeAndLabel(relationRow, type, customLabel, BaseTypes.TYPE_CUSTOM);
                        rows.add(relationRow);
                    }
                    // Notes are read from NoteEntry values; entries with empty note text are
                    // dropped before rows are built.
                    Iterable notes = contact.notes;
                    ArrayList nonEmptyNotes = new ArrayList();
                    for (Object note : notes) {
                        if (((NoteEntry) note).note.length() > 0) {
                            nonEmptyNotes.add(note);
                        }
                    }
                    Iterator noteIterator = nonEmptyNotes.iterator();
                    while (noteIterator.hasNext()) {
                        NoteEntry note = (NoteEntry) noteIterator.next();
                        ContentValues noteRow = new ContentValues();
                        noteRow.put("mimetype", "vnd.android.cursor.item/note");
                        noteRow.put("data1", note.note);
                        rows.add(noteRow);
                    }
                    if (name != null) {
                        // The display name joins prefix, given, middle, family and suffix with
                        // single spaces; the phonetic name uses family, middle, given order
                        // instead.
                        String displayName = joinNonEmpty(name.prefix, name.givenName, name.middleName, name.familyName, name.suffix);
                        if (displayName.length() > 0) {
                            intent.putExtra("name", displayName);
                            String phoneticName = joinNonEmpty(name.phoneticFamilyName, name.phoneticMiddleName, name.phoneticGivenName);
                            // An empty phonetic name becomes null so no phonetic_name extra is
                            // added.
                            if (phoneticName.length() <= 0) {
                                phoneticName = null;
                            }
                            if (phoneticName != null) {
                                intent.putExtra("phonetic_name", phoneticName);
                            }
                            // The rows are reordered, the name row (ContactConverter(13)) first, only
                            // when a non-empty display name was set.
                            CollectionsKt.sortWith(rows, ComparisonsKt.compareBy(new ContactConverter(13)).reversed());
                        }
                    }
                    // The data extra is attached only when at least one row was built.
                    if (!rows.isEmpty()) {
                        intent.putParcelableArrayListExtra("data", rows);
                    }
                }
                ActivityPluginBinding binding = this.activityProvider;
                Activity activity = binding != null ? binding.getActivity() : null;
                if (activity != null) {
                    // Stored before the launch is posted, so the pending call is in place before
                    // any result can arrive; any earlier pending call is replaced without a reply.
                    this.pendingResult = result;
                    PhotoEntry photoEntry = contact != null ? contact.photo : null;
                    byte[] photoBytes;
                    if (photoEntry != null) {
                        byte[] fullSize = photoEntry.fullSize;
                        photoBytes = fullSize == null ? photoEntry.thumbnail : fullSize;
                    } else {
                        photoBytes = null;
                    }
                    // Re-read from contact.photo, so the dispatcher receives the original photo
                    // bytes, not the recompressed ones in the photo row.
                    this.pendingData = photoBytes;
                    // The launch is posted to the handler, so it runs on that handler's thread
                    // after this method returns.
                    handler.post(new ActivityLauncher(activity, intent, this, 2));
                    return;
                }
                // With no activity the call fails at once, and pendingResult and pendingData keep
                // their earlier values.
                error(result, "No activity available", "flutter_contacts_error", null);
                return;
            default:
                ActivityPluginBinding binding2 = this.activityProvider;
                Activity activity2 = binding2 != null ? binding2.getActivity() : null;
                if (activity2 != null) {
                    this.pendingResult = result;
                    // Non-string entries in the properties list are dropped; a missing list leaves
                    // an empty set in pendingData.
                    List requested = (List) call.argument("properties");
                    if (requested != null) {
                        properties = new ArrayList();
                        for (Object item : requested) {
                            String property = item instanceof String ? (String) item : null;
                            if (property != null) {
                                properties.add(property);
                            }
                        }
                    } else {
                        properties = null;
                    }
                    this.pendingData = properties != null ? CollectionsKt.toSet(properties) : SetsKt.emptySet();
                    handler.post(new ActivityRunnable(22, activity2, this));
                    return;
                }
                error(result, "No activity available", "flutter_contacts_error", null);
                return;
        }
    }

    // Sets the photo of the given contact, unless it already has one.
    public void insertPhoto(String contactId, byte[] photo) throws OperationApplicationException, RemoteException, IOException, InterruptedException {
        // Null bytes or a denied WRITE_CONTACTS permission (a check result other than 0,
        // PERMISSION_GRANTED) return without writing anything or throwing.
        if (photo != null) {
            Context context = this.context;
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                ContentResolver contentResolver = context.getContentResolver();
                // contactId must be a decimal contact id; the contact row's photo_id column tells
                // whether it already has a photo.
                Cursor cursor = contentResolver.query(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId)), new String[]{"photo_id"}, null, null, null);
                boolean hasPhoto = false;
                // A null cursor, or one with no rows or a null photo_id, counts as having no
                // photo.
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst() && !cursor.isNull(0)) {
                            hasPhoto = true;
                        }
                    } catch (Throwable th) {
                        CloseableKt.closeFinally(cursor, th);
                        throw th;
                    }
                    cursor.close();
                }
                if (!hasPhoto) {
                    // Only the first raw contact id of the contact is used; when none is found
                    // nothing is written.
                    Long rawContactId = (Long) CollectionsKt.firstOrNull(ContactsPhotoQuery.queryRawContactIds(contentResolver, contactId, null));
                    if (rawContactId != null) {
                        ContactPhotos.INSTANCE.setPhoto(contentResolver, rawContactId.longValue(), photo);
                    }
                }
            }
        }
    }
}

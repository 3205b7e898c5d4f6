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

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.ContactsContract;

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
import java.util.Arrays;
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

    public ContactsTask(Context context, ExecutorService executorService, int i) {
        super(context, executorService);
        this.mode = i;
    }

    // Trims the non-null parts and joins the non-empty ones with spaces.
    public static final String joinNonEmpty(String... strArr) {
        // Null parts are dropped before trimming, so passing null never adds a gap.
        ArrayList values = (ArrayList) ArraysKt.filterNotNull(strArr);
        ArrayList trimmed = new ArrayList(CollectionsKt.collectionSizeOrDefault(values, 10));
        int size = values.size();
        int i = 0;
        int index = 0;
        while (index < size) {
            Object obj = values.get(index);
            index++;
            trimmed.add(StringsKt.trim((String) obj).toString());
        }
        // Parts that are empty after trimming are skipped, so blank inputs never produce doubled
        // spaces.
        ArrayList nonEmpty = new ArrayList();
        int size1 = trimmed.size();
        while (i < size1) {
            Object obj = trimmed.get(i);
            i++;
            if (((String) obj).length() > 0) {
                nonEmpty.add(obj);
            }
        }
        // Example: (" Dr ", null, "", "Ann") drops the null, trims to "Dr", "", "Ann", drops the
        // empty part and returns "Dr Ann"; all-null or all-blank input gives an empty string.
        return CollectionsKt.joinToString(nonEmpty, " ", "", "", -1, "...", null);
    }

    @Override
    public final void handle(MethodCall call, Result result) throws IOException {
        ArrayList properties;
        int i2 = this.mode;
        Handler handler = this.handler;
        switch (i2) {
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
                Intent intent = new Intent("android.intent.action.INSERT");
                intent.setType("vnd.android.cursor.dir/contact");
                if (contact != null) {
                    NameEntry name = contact.name;
                    ArrayList arrayList = new ArrayList();
                    if (name != null) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("mimetype", "vnd.android.cursor.item/name");
                        ContactRows.putIfPresent(contentValues, "data4", name.prefix);
                        ContactRows.putIfPresent(contentValues, "data2", name.givenName);
                        ContactRows.putIfPresent(contentValues, "data5", name.middleName);
                        ContactRows.putIfPresent(contentValues, "data3", name.familyName);
                        ContactRows.putIfPresent(contentValues, "data6", name.suffix);
                        ContactRows.putIfPresent(contentValues, "data7", name.phoneticGivenName);
                        ContactRows.putIfPresent(contentValues, "data8", name.phoneticMiddleName);
                        ContactRows.putIfPresent(contentValues, "data9", name.phoneticFamilyName);
                        // The mimetype entry is always present, so a size above 1 means at least
                        // one name part was set; an all-empty name adds no row.
                        if (contentValues.size() > 1) {
                            arrayList.add(contentValues);
                        }
                        String str = name.nickname;
                        if (str != null) {
                            // A blank nickname counts as absent and adds no row.
                            if (StringsKt.isBlank(str)) {
                                str = null;
                            }
                            if (str != null) {
                                ContentValues contentValues2 = new ContentValues();
                                contentValues2.put("mimetype", "vnd.android.cursor.item/nickname");
                                contentValues2.put("data1", str);
                                arrayList.add(contentValues2);
                            }
                        }
                    }
                    PhotoEntry photoEntry = contact.photo;
                    // The full-size photo wins; the thumbnail is used only when no full-size bytes
                    // exist.
                    byte[] bArr = photoEntry != null ? photoEntry.fullSize : null;
                    if (bArr == null) {
                        bArr = photoEntry != null ? photoEntry.thumbnail : null;
                    }
                    if (bArr != null) {
                        ContentValues contentValues3 = new ContentValues();
                        contentValues3.put("mimetype", "vnd.android.cursor.item/photo");
                        // Large photos are downscaled and recompressed until they fit the size limit.
                        if (bArr.length > 400000) {
                            Bitmap decodeByteArray = BitmapFactory.decodeByteArray(bArr, 0, bArr.length);
                            if (decodeByteArray != null) {
                                // Example: a 4000x3000 image scales by 1080/4000 to about
                                // 1080x810, while one whose longer side is already at most 1080
                                // keeps its size and is only recompressed.
                                float max = Math.max(decodeByteArray.getWidth(), decodeByteArray.getHeight());
                                float f = 1080;
                                if (max > f) {
                                    float f2 = f / max;
                                    int width = (int) (decodeByteArray.getWidth() * f2);
                                    // A very thin image can scale a side below one pixel; both
                                    // sides are clamped to 1 because a bitmap needs a positive
                                    // size.
                                    if (width < 1) {
                                        width = 1;
                                    }
                                    int height = (int) (decodeByteArray.getHeight() * f2);
                                    decodeByteArray = Bitmap.createScaledBitmap(decodeByteArray, width, height >= 1 ? height : 1, true);
                                }
                                // Qualities tried are 90, 70, 50, 30 and 10; the first output at
                                // or under 400000 bytes is kept, and if none fits the quality-10
                                // output is used.
                                for (int i3 = 90; i3 > 0; i3 -= 20) {
                                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                    try {
                                        decodeByteArray.compress(Bitmap.CompressFormat.JPEG, i3, byteArrayOutputStream);
                                        bArr = byteArrayOutputStream.toByteArray();
                                    } catch (Throwable th) {
                                        CloseableKt.closeFinally(byteArrayOutputStream, th);
                                        throw th;
                                    }
                                    byteArrayOutputStream.close();
                                    if (bArr.length <= 400000) {
                                        break;
                                    }
                                }
                            }
                        }
                        // If decoding fails, the original bytes are stored unchanged, whatever
                        // their size.
                        contentValues3.put("data15", bArr);
                        arrayList.add(contentValues3);
                    }
                    for (PhoneEntity phoneEntity : (List<PhoneEntity>) contact.phones) {
                        Label phoneLabel = phoneEntity.label;
                        // toTypeValues maps the label to a pair of a ContactsContract type code and a
                        // custom label string, which putTypeAndLabel writes into the row.
                        Pair phoneType = PhoneTypeMapper.toTypeValues(phoneLabel.name, phoneLabel.customName);
                        int i4 = ((Number) phoneType.getFirst()).intValue();
                        String str2 = (String) phoneType.getSecond();
                        ContentValues contentValues4 = new ContentValues();
                        contentValues4.put("mimetype", "vnd.android.cursor.item/phone_v2");
                        contentValues4.put("data1", phoneEntity.number);
                        ContactRows.putTypeAndLabel(contentValues4, i4, str2, 0);
                        arrayList.add(contentValues4);
                    }
                    for (EmailEntity emailEntity : (List<EmailEntity>) contact.emails) {
                        Label emailLabel = emailEntity.label;
                        Pair emailType = EmailTypeMapper.toTypeValues(emailLabel.name, emailLabel.customName);
                        int i5 = ((Number) emailType.getFirst()).intValue();
                        String str3 = (String) emailType.getSecond();
                        ContentValues contentValues5 = new ContentValues();
                        contentValues5.put("mimetype", "vnd.android.cursor.item/email_v2");
                        contentValues5.put("data1", emailEntity.address);
                        ContactRows.putTypeAndLabel(contentValues5, i5, str3, 0);
                        arrayList.add(contentValues5);
                    }
                    for (PostalAddressEntry postalAddressEntry : (Iterable<PostalAddressEntry>) contact.addresses) {
                        // The eight parts checked here decide only whether the address is added;
                        // the blank test treats null and whitespace alike.
                        String[] strArr = {postalAddressEntry.formattedAddress, postalAddressEntry.street, postalAddressEntry.poBox, postalAddressEntry.neighborhood, postalAddressEntry.city, postalAddressEntry.state, postalAddressEntry.postcode, postalAddressEntry.country};
                        int i6 = 0;
                        // Only addresses with at least one non-blank part are added.
                        while (true) {
                            if (i6 >= 8) {
                                break;
                            } else if (strArr[i6] != null && !StringsKt.isBlank(strArr[i6])) {
                                Label addressLabel = postalAddressEntry.label;
                                Pair addressType = LabelMapper.toColumnValues(addressLabel.name, addressLabel.customName);
                                int i7 = ((Number) addressType.getFirst()).intValue();
                                String str4 = (String) addressType.getSecond();
                                ContentValues contentValues6 = new ContentValues();
                                contentValues6.put("mimetype", "vnd.android.cursor.item/postal-address_v2");
                                String str5 = postalAddressEntry.formattedAddress;
                                // A blank formatted address counts as missing, so the full address
                                // is rebuilt from the parts.
                                if (str5 != null && StringsKt.isBlank(str5)) {
                                    str5 = null;
                                }
                                if (str5 == null) {
                                    Iterable parts = CollectionsKt.listOf(new String[]{postalAddressEntry.street, postalAddressEntry.poBox, postalAddressEntry.neighborhood, postalAddressEntry.city, postalAddressEntry.state, postalAddressEntry.postcode, postalAddressEntry.country});
                                    ArrayList nonBlankParts = new ArrayList();
                                    for (Object obj : parts) {
                                        String part = (String) obj;
                                        if (part != null && !StringsKt.isBlank(part)) {
                                            nonBlankParts.add(obj);
                                        }
                                    }
                                    // Example: street "1 Main St" and city "Springfield" with all
                                    // else null or blank gives "1 Main St, Springfield".
                                    str5 = CollectionsKt.joinToString(nonBlankParts, ", ", "", "", -1, "...", null);
                                }
                                ContactRows.putIfPresent(contentValues6, "data1", str5);
                                ContactRows.putIfPresent(contentValues6, "data4", postalAddressEntry.street);
                                ContactRows.putIfPresent(contentValues6, "data5", postalAddressEntry.poBox);
                                ContactRows.putIfPresent(contentValues6, "data6", postalAddressEntry.neighborhood);
                                ContactRows.putIfPresent(contentValues6, "data7", postalAddressEntry.city);
                                ContactRows.putIfPresent(contentValues6, "data8", postalAddressEntry.state);
                                ContactRows.putIfPresent(contentValues6, "data9", postalAddressEntry.postcode);
                                ContactRows.putIfPresent(contentValues6, "data10", postalAddressEntry.country);
                                ContactRows.putTypeAndLabel(contentValues6, i7, str4, null);
                                arrayList.add(contentValues6);
                                // Ends the scan after the first non-blank part, so each address
                                // yields exactly one row.
                                break;
                            } else {
                                i6++;
                            }
                        }
                    }
                    for (OrganizationEntity organizationEntity : (List<OrganizationEntity>) contact.organizations) {
                        ContentValues contentValues7 = new ContentValues();
                        contentValues7.put("mimetype", "vnd.android.cursor.item/organization");
                        ContactRows.putIfPresent(contentValues7, "data1", organizationEntity.company);
                        ContactRows.putIfPresent(contentValues7, "data4", organizationEntity.title);
                        ContactRows.putIfPresent(contentValues7, "data5", organizationEntity.department);
                        ContactRows.putIfPresent(contentValues7, "data8", organizationEntity.phoneticName);
                        ContactRows.putIfPresent(contentValues7, "data6", organizationEntity.jobDescription);
                        ContactRows.putIfPresent(contentValues7, "data7", organizationEntity.symbol);
                        ContactRows.putIfPresent(contentValues7, "data9", organizationEntity.officeLocation);
                        // As with the name row, an organization with no set field adds no row.
                        if (contentValues7.size() > 1) {
                            arrayList.add(contentValues7);
                        }
                    }
                    for (WebsiteEntry websiteEntry : (List<WebsiteEntry>) contact.websites) {
                        // Websites with an empty URL are skipped.
                        if (websiteEntry.url.length() > 0) {
                            Label websiteLabel = websiteEntry.label;
                            Pair websiteType = WebsiteLabels.toType(websiteLabel.name, websiteLabel.customName);
                            int i8 = ((Number) websiteType.getFirst()).intValue();
                            String str11 = (String) websiteType.getSecond();
                            ContentValues contentValues8 = new ContentValues();
                            contentValues8.put("mimetype", "vnd.android.cursor.item/website");
                            contentValues8.put("data1", websiteEntry.url);
                            ContactRows.putTypeAndLabel(contentValues8, i8, str11, null);
                            arrayList.add(contentValues8);
                        }
                    }
                    for (ImEntry imEntry : (List<ImEntry>) contact.ims) {
                        // IM entries with an empty username are skipped.
                        if (imEntry.username.length() > 0) {
                            Label imLabel = imEntry.protocol;
                            Pair imType = ImProtocols.toType(imLabel.name, imLabel.customName);
                            int i9 = ((Number) imType.getFirst()).intValue();
                            String str12 = (String) imType.getSecond();
                            ContentValues contentValues9 = new ContentValues();
                            contentValues9.put("mimetype", "vnd.android.cursor.item/im");
                            contentValues9.put("data1", imEntry.username);
                            // IM rows store the protocol code in data5 and its custom string in
                            // data6, always both, instead of going through putTypeAndLabel.
                            contentValues9.put("data5", Integer.valueOf(i9));
                            contentValues9.put("data6", str12);
                            arrayList.add(contentValues9);
                        }
                    }
                    for (EventEntity eventEntity : (List<EventEntity>) contact.events) {
                        Integer num = eventEntity.year;
                        // Example: year 1990, month 5, day 7 gives "1990-05-07"; with no year the
                        // date is "--05-07".
                        String format = num != null ? String.format("%04d-%02d-%02d", Arrays.copyOf(new Object[]{num, Integer.valueOf(eventEntity.month), Integer.valueOf(eventEntity.day)}, 3)) : String.format("--%02d-%02d", Arrays.copyOf(new Object[]{Integer.valueOf(eventEntity.month), Integer.valueOf(eventEntity.day)}, 2));
                        Label eventLabel = eventEntity.label;
                        Pair eventType = EventTypeMapper.toTypeValues(eventLabel.name, eventLabel.customName);
                        int i10 = ((Number) eventType.getFirst()).intValue();
                        String str13 = (String) eventType.getSecond();
                        ContentValues contentValues10 = new ContentValues();
                        contentValues10.put("mimetype", "vnd.android.cursor.item/contact_event");
                        contentValues10.put("data1", format);
                        contentValues10.put("data2", Integer.valueOf(i10));
                        // The custom label is written only when the type code is 0 and the label
                        // text is non-empty.
                        if (i10 == 0 && str13.length() > 0) {
                            contentValues10.put("data3", str13);
                        }
                        arrayList.add(contentValues10);
                    }
                    for (RelationEntity relationEntity : (List<RelationEntity>) contact.relations) {
                        Label relationLabel = relationEntity.label;
                        Pair relationType = RelationTypeMapper.toTypeValues(relationLabel.name, relationLabel.customName);
                        int i11 = ((Number) relationType.getFirst()).intValue();
                        String str14 = (String) relationType.getSecond();
                        ContentValues contentValues11 = new ContentValues();
                        contentValues11.put("mimetype", "vnd.android.cursor.item/relation");
                        contentValues11.put("data1", relationEntity.name);
                        ContactRows.putTypeAndLabel(contentValues11, i11, str14, 0);
                        arrayList.add(contentValues11);
                    }
                    // Notes are read from NoteEntry values; entries with empty note text are
                    // dropped before rows are built.
                    Iterable iterable = contact.notes;
                    ArrayList arrayList3 = new ArrayList();
                    for (Object obj : iterable) {
                        if (((NoteEntry) obj).note.length() > 0) {
                            arrayList3.add(obj);
                        }
                    }
                    Iterator it = arrayList3.iterator();
                    while (it.hasNext()) {
                        NoteEntry next2 = (NoteEntry) it.next();
                        ContentValues contentValues12 = new ContentValues();
                        contentValues12.put("mimetype", "vnd.android.cursor.item/note");
                        contentValues12.put("data1", next2.note);
                        arrayList.add(contentValues12);
                    }
                    if (name != null) {
                        // The display name joins prefix, given, middle, family and suffix with
                        // single spaces; the phonetic name uses family, middle, given order
                        // instead.
                        String joinNonEmpty2 = joinNonEmpty(name.prefix, name.givenName, name.middleName, name.familyName, name.suffix);
                        if (joinNonEmpty2.length() > 0) {
                            intent.putExtra("name", joinNonEmpty2);
                            String joinNonEmpty3 = joinNonEmpty(name.phoneticFamilyName, name.phoneticMiddleName, name.phoneticGivenName);
                            // An empty phonetic name becomes null so no phonetic_name extra is
                            // added.
                            if (joinNonEmpty3.length() <= 0) {
                                joinNonEmpty3 = null;
                            }
                            if (joinNonEmpty3 != null) {
                                intent.putExtra("phonetic_name", joinNonEmpty3);
                            }
                            // The rows are reordered, the name row (ContactConverter(13)) first, only
                            // when a non-empty display name was set.
                            CollectionsKt.sortWith(arrayList, ComparisonsKt.compareBy(new ContactConverter(13)).reversed());
                        }
                    }
                    // The data extra is attached only when at least one row was built.
                    if (!arrayList.isEmpty()) {
                        intent.putParcelableArrayListExtra("data", arrayList);
                    }
                }
                ActivityPluginBinding binding = this.activityProvider;
                Activity activity = binding != null ? binding.getActivity() : null;
                if (activity != null) {
                    // Stored before the launch is posted, so the pending call is in place before
                    // any result can arrive; any earlier pending call is replaced without a reply.
                    this.pendingResult = result;
                    PhotoEntry photoEntry2 = contact != null ? contact.photo : null;
                    byte[] photoBytes;
                    if (photoEntry2 != null) {
                        byte[] fullSize = photoEntry2.fullSize;
                        photoBytes = fullSize == null ? photoEntry2.thumbnail : fullSize;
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
                    List list = (List) call.argument("properties");
                    if (list != null) {
                        properties = new ArrayList();
                        for (Object obj2 : list) {
                            String str15 = obj2 instanceof String ? (String) obj2 : null;
                            if (str15 != null) {
                                properties.add(str15);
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
    public void insertPhoto(String str, byte[] bArr) throws OperationApplicationException, RemoteException, IOException, InterruptedException {
        // Null bytes or a denied WRITE_CONTACTS permission (a check result other than 0,
        // PERMISSION_GRANTED) return without writing anything or throwing.
        if (bArr != null) {
            Context context = this.context;
            if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_CONTACTS") == 0) {
                ContentResolver contentResolver = context.getContentResolver();
                // str must be a decimal contact id; the contact row's photo_id column tells
                // whether it already has a photo.
                Cursor query = contentResolver.query(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(str)), new String[]{"photo_id"}, null, null, null);
                boolean z = false;
                // A null cursor, or one with no rows or a null photo_id, counts as having no
                // photo.
                if (query != null) {
                    try {
                        if (query.moveToFirst() && !query.isNull(0)) {
                            z = true;
                        }
                    } catch (Throwable th) {
                        CloseableKt.closeFinally(query, th);
                        throw th;
                    }
                    query.close();
                }
                if (!z) {
                    // Only the first raw contact id of the contact is used; when none is found
                    // nothing is written.
                    Long l = (Long) CollectionsKt.firstOrNull(ContactsPhotoQuery.queryRawContactIds(contentResolver, str, null));
                    if (l != null) {
                        ContactPhotos.INSTANCE.setPhoto(contentResolver, l.longValue(), bArr);
                    }
                }
            }
        }
    }
}

/*
 * Bundles many unrelated one-argument conversions into one function object whose behavior is
 * picked by an integer fixed at construction; invoke casts its argument to the type that branch
 * expects and returns one result. Branches 0 to 9 pull the metadata id from a field entity, 24 to
 * 26 turn contact records into nested maps and back, and 27, 28 and the default branch turn name,
 * email and postal entries into maps. The rest are small helpers such as a counter step, a
 * divisibility test or a string formatter. Branches 17 and 25 create further instances (17 and 26)
 * for nested values, so editing those branches changes nested handling too.
 */
package app.contacts;

import contactfields.PhotoEntry;

import app.model.Metadata;
import app.model.PhoneEntity;
import app.model.EmailEntity;
import app.fields.PostalAddressEntry;
import app.model.OrganizationEntity;
import app.fields.WebsiteEntry;
import app.fields.NicknameEntry;
import app.model.EventEntity;
import app.model.RelationEntity;
import app.model.NoteEntry;
import contactfields.NameEntry;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import accounts.AccountRecord;
import records.ContactRecord;
import records.RawContactRecord;

import androidx.camera.camera2.pipe.internal.CallbackArgument;

/**
 * Implements Function1 through the single invoke method; an instance holds no state besides
 * kind, so one instance per branch can be reused.
 */
public final class ContactConverter implements kotlin.jvm.functions.Function1 {
    /**
     * Any int is accepted; values outside 0 to 28 fall through to the postal address branch in
     * invoke rather than failing.
     */
    public ContactConverter(int kind) {
        this.kind = kind;
    }

    /**
     * Casts value to whatever the chosen branch needs, so the wrong argument type throws
     * ClassCastException; most branches also call getClass() on the input, which throws
     * NullPointerException for null.
     */
    @Override // Function1
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                // Branches 0 and 2 to 9 share one pattern: a missing metadata object yields null
                // instead of an exception, otherwise its id is returned.
                Metadata phoneMetadata = ((PhoneEntity) value).metadata;
                return phoneMetadata != null ? phoneMetadata.dataId : null;
            case 1:
                ((String) value).getClass();
                return "?";
            case 2:
                Metadata emailMetadata = ((EmailEntity) value).metadata;
                return emailMetadata != null ? emailMetadata.dataId : null;
            case 3:
                Metadata addressMetadata = ((PostalAddressEntry) value).metadata;
                return addressMetadata != null ? addressMetadata.dataId : null;
            case 4:
                Metadata organizationMetadata = ((OrganizationEntity) value).metadata;
                return organizationMetadata != null ? organizationMetadata.dataId : null;
            case 5:
                Metadata websiteMetadata = ((WebsiteEntry) value).metadata;
                return websiteMetadata != null ? websiteMetadata.dataId : null;
            case 6:
                Metadata nicknameMetadata = ((NicknameEntry) value).metadata;
                return nicknameMetadata != null ? nicknameMetadata.dataId : null;
            case 7:
                Metadata eventMetadata = ((EventEntity) value).metadata;
                return eventMetadata != null ? eventMetadata.dataId : null;
            case 8:
                Metadata relationMetadata = ((RelationEntity) value).metadata;
                return relationMetadata != null ? relationMetadata.dataId : null;
            case 9:
                Metadata noteMetadata = ((NoteEntry) value).metadata;
                return noteMetadata != null ? noteMetadata.dataId : null;
            case 10:
                ((String) value).getClass();
                return "?";
            case 11:
                ((String) value).getClass();
                return "?";
            case 12:
                // Returns the url field as it stands, so the result is null only when the url is
                // null; a null entry throws.
                return ((PhotoEntry) value).url;
            case 13:
                ContentValues content = (ContentValues) value;
                content.getClass();
                // getAsString gives null when the row has no mimetype key; the result is whatever
                // Intrinsics.areEqual reports for that value and the name item type, boxed as a Boolean.
                String mimeType = content.getAsString("mimetype");
                return kotlin.jvm.internal.Intrinsics.areEqual(mimeType, "vnd.android.cursor.item/name");
            case 14:
                CallbackArgument it = (CallbackArgument) value;
                it.getClass();
                // The argument is only checked for null; the fixed value Unit.INSTANCE is returned, as
                // in branch 18.
                return kotlin.Unit.INSTANCE;
            case 15:
                kotlin.Unit unit = (kotlin.Unit) value;
                unit.getClass();
                // Every non-null input maps to true.
                return Boolean.TRUE;
            case 16:
                // Adds one to the boxed value; Integer.MAX_VALUE wraps to Integer.MIN_VALUE, and a
                // null input throws on unboxing.
                return Integer.valueOf(((Integer) value).intValue() + 1);
            case 17:
                // Arrays are rendered recursively as "[a, b, ...]", anything else via String.valueOf
                String joined;
                if (value instanceof Object[]) {
                    Object[] items = (Object[]) value;
                    // A fresh instance with index 17 goes down to appendElement so nested elements are
                    // formatted the same way as the outer array.
                    ContactConverter elementFormatter = new ContactConverter(17);
                    StringBuilder builder = new StringBuilder();
                    builder.append("[");
                    int count = 0;
                    for (Object item : items) {
                        // count rises before the test, so the separator goes before every element
                        // but the first: three items give "[", a, ", ", b, ", ", c, "]".
                        if (++count > 1) {
                            builder.append(", ");
                        }
                        kotlin.text.StringsKt.appendElement(builder, item, elementFormatter);
                    }
                    builder.append("]");
                    joined = builder.toString();
                } else {
                    // String.valueOf turns null into the text null instead of throwing, so this
                    // branch accepts null input.
                    joined = String.valueOf(value);
                }
                return joined;
            case 18:
                List list = (List) value;
                list.getClass();
                return kotlin.Unit.INSTANCE;
            case 19:
                Void voidVal = (Void) value;
                // The Void argument is ignored and Unit.INSTANCE is returned for any input,
                // null included.
                return kotlin.Unit.INSTANCE;
            case 20:
                // Tests whether the next count is a multiple of 100: 99 gives true since 100 % 100
                // is 0, while 100 gives false since 101 % 100 is 1.
                return Boolean.valueOf((((Integer) value).intValue() + 1) % 100 == 0);
            case 21:
                Long id = (Long) value;
                id.getClass();
                return "?";
            case 22:
                ((String) value).getClass();
                return "?";
            case 23:
                kotlin.coroutines.CoroutineContext.Element element = (kotlin.coroutines.CoroutineContext.Element) value;
                // Narrows the element to CoroutineDispatcher when it is one and yields null for every other
                // element, null included.
                return element instanceof kotlinx.coroutines.CoroutineDispatcher ? (kotlinx.coroutines.CoroutineDispatcher) element : null;
            case 24:
                ContactRecord record = (ContactRecord) value;
                record.getClass();
                kotlin.collections.builders.MapBuilder contentMap = new kotlin.collections.builders.MapBuilder();
                String lookupKey = record.lookupKey;
                // Keys are written only for non-null fields, so an absent value leaves no key
                // rather than a null entry; branch 25 reads lookupKey back with a plain get, which
                // gives null in that case.
                if (lookupKey != null) {
                    contentMap.put("lookupKey", lookupKey);
                }
                List rawContacts = record.rawContacts;
                // An empty rawContacts list leaves the key out entirely; branch 25 then finds no
                // List and falls back to EmptyList.
                if (!rawContacts.isEmpty()) {
                    ArrayList rawContactMaps = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(rawContacts, 10));
                    Iterator iterator = rawContacts.iterator();
                    while (iterator.hasNext()) {
                        RawContactRecord rawContact = (RawContactRecord) iterator.next();
                        rawContact.getClass();
                        kotlin.collections.builders.MapBuilder rawContactMap = new kotlin.collections.builders.MapBuilder();
                        String rawContactId = rawContact.rawContactId;
                        if (rawContactId != null) {
                            rawContactMap.put("rawContactId", rawContactId);
                        }
                        String sourceId = rawContact.sourceId;
                        if (sourceId != null) {
                            rawContactMap.put("sourceId", sourceId);
                        }
                        AccountRecord account = rawContact.account;
                        if (account != null) {
                            // The account goes in as its toMap() output; branch 26 expects this
                            // nested map to hold name and type strings.
                            rawContactMap.put("account", account.toMap());
                        }
                        // Each raw contact map is finished with build() before being added, just as
                        // the outer map is on return.
                        rawContactMaps.add(rawContactMap.build());
                    }
                    contentMap.put("rawContacts", rawContactMaps);
                }
                return contentMap.build();
            case 25:
                Map input = (Map) value;
                input.getClass();
                // A missing lookupKey gives null; a value that is not a String throws
                // ClassCastException on the cast below.
                Object lookupKeyValue = input.get("lookupKey");
                String contactLookupKey = (String) lookupKeyValue;
                ContactConverter rawContactConverter = new ContactConverter(26);
                Object rawContactsValue = input.get("rawContacts");
                // Anything other than a List under rawContacts, null included, is treated as
                // having no raw contacts.
                List<?> rawContactList = rawContactsValue instanceof List ? (List) rawContactsValue : null;
                Iterable rawContactItems;
                if (rawContactList != null) {
                    ArrayList converted = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(rawContactList, 10));
                    rawContactItems = converted;
                    for (Object nested : rawContactList) {
                        // Each element is cast to Map and converted by branch 26; an element of
                        // another type throws ClassCastException.
                        converted.add(rawContactConverter.invoke((Map) nested));
                    }
                } else {
                    rawContactItems = kotlin.collections.EmptyList.INSTANCE;
                }
                // The converted raw contacts pass through toList before the record is built.
                return new ContactRecord(contactLookupKey, kotlin.collections.CollectionsKt.toList(rawContactItems));
            case 26:
                Map rawContactInput = (Map) value;
                rawContactInput.getClass();
                Object accountValue = rawContactInput.get("account");
                // A missing or non-Map account value leaves accountRecord null.
                Map accountMap = accountValue instanceof Map ? (Map) accountValue : null;
                AccountRecord accountRecord = null;
                if (accountMap != null) {
                    Object nameValue = accountMap.get("name");
                    String accountName = nameValue instanceof String ? (String) nameValue : null;
                    Object typeValue = accountMap.get("type");
                    String accountType = typeValue instanceof String ? (String) typeValue : null;
                    // The account is kept only when name and type are both non-empty strings; for
                    // example name "a" with type "" drops the whole account. The constructor takes
                    // type before name.
                    if (accountName != null && accountName.length() != 0 && accountType != null && accountType.length() != 0) {
                        accountRecord = new AccountRecord(accountType, accountName);
                    }
                }
                Object rawContactIdValue = rawContactInput.get("rawContactId");
                // Non-string ids become null instead of throwing, unlike the lookupKey cast in
                // branch 25.
                String parsedRawContactId = rawContactIdValue instanceof String ? (String) rawContactIdValue : null;
                Object sourceIdValue = rawContactInput.get("sourceId");
                String parsedSourceId = sourceIdValue instanceof String ? (String) sourceIdValue : null;
                return new RawContactRecord(parsedRawContactId, parsedSourceId, accountRecord);
            case 27:
                NameEntry nameEntry = (NameEntry) value;
                nameEntry.getClass();
                // LinkedHashMap keeps insertion order, so keys come out as first, middle, last,
                // prefix, suffix, the phonetic parts, nickname, then metadata, with null fields
                // skipped.
                Map map = new LinkedHashMap();
                String first = nameEntry.givenName;
                if (first != null) {
                    map.put("first", first);
                }
                String middle = nameEntry.middleName;
                if (middle != null) {
                    map.put("middle", middle);
                }
                String last = nameEntry.familyName;
                if (last != null) {
                    map.put("last", last);
                }
                String prefix = nameEntry.prefix;
                if (prefix != null) {
                    map.put("prefix", prefix);
                }
                String suffix = nameEntry.suffix;
                if (suffix != null) {
                    map.put("suffix", suffix);
                }
                String phoneticFirst = nameEntry.phoneticGivenName;
                if (phoneticFirst != null) {
                    map.put("phoneticFirst", phoneticFirst);
                }
                String phoneticMiddle = nameEntry.phoneticMiddleName;
                if (phoneticMiddle != null) {
                    map.put("phoneticMiddle", phoneticMiddle);
                }
                String phoneticLast = nameEntry.phoneticFamilyName;
                if (phoneticLast != null) {
                    map.put("phoneticLast", phoneticLast);
                }
                String nickname = nameEntry.nickname;
                if (nickname != null) {
                    map.put("nickname", nickname);
                }
                Metadata nameMetadata = nameEntry.metadata;
                if (nameMetadata != null) {
                    map.put("metadata", nameMetadata.toMap());
                }
                return map;
            case 28:
                kotlin.Pair[] emailPairs = new kotlin.Pair[2];
                EmailEntity emailEntity = (EmailEntity) value;
                emailEntity.getClass();
                String address = emailEntity.address;
                // address and label are always written, whatever the fields hold; label is
                // dereferenced, so a null label throws.
                emailPairs[0] = new kotlin.Pair("address", address);
                emailPairs[1] = new kotlin.Pair("label", emailEntity.label.toMap());
                // The map returned by mutableMapOf must accept put, because the optional keys are
                // added to it afterward.
                Map emailMap = kotlin.collections.MapsKt.mutableMapOf(emailPairs);
                Boolean isPrimary = emailEntity.isPrimary;
                if (isPrimary != null) {
                    emailMap.put("isPrimary", isPrimary);
                }
                Metadata metadata = emailEntity.metadata;
                if (metadata != null) {
                    emailMap.put("metadata", metadata.toMap());
                }
                return emailMap;
            default:
                // Reached for index 29 and any other value not listed, negative ones included.
                kotlin.Pair[] postalPairs = new kotlin.Pair[1];
                PostalAddressEntry postalAddressEntry = (PostalAddressEntry) value;
                postalAddressEntry.getClass();
                // label is the only key always present; every other postal key appears only when
                // its field is non-null.
                postalPairs[0] = new kotlin.Pair("label", postalAddressEntry.label.toMap());
                Map postalMap = kotlin.collections.MapsKt.mutableMapOf(postalPairs);
                String formattedAddress = postalAddressEntry.formattedAddress;
                if (formattedAddress != null) {
                    // formattedAddress is stored under the shorter key formatted.
                    postalMap.put("formatted", formattedAddress);
                }
                String street = postalAddressEntry.street;
                if (street != null) {
                    postalMap.put("street", street);
                }
                String city = postalAddressEntry.city;
                if (city != null) {
                    postalMap.put("city", city);
                }
                String state = postalAddressEntry.state;
                if (state != null) {
                    postalMap.put("state", state);
                }
                String postcode = postalAddressEntry.postcode;
                if (postcode != null) {
                    // The postcode field is stored under the key postalCode, not postcode.
                    postalMap.put("postalCode", postcode);
                }
                String country = postalAddressEntry.country;
                if (country != null) {
                    postalMap.put("country", country);
                }
                String poBox = postalAddressEntry.poBox;
                if (poBox != null) {
                    postalMap.put("poBox", poBox);
                }
                String neighborhood = postalAddressEntry.neighborhood;
                if (neighborhood != null) {
                    postalMap.put("neighborhood", neighborhood);
                }
                Metadata postalMetadata = postalAddressEntry.metadata;
                if (postalMetadata != null) {
                    postalMap.put("metadata", postalMetadata.toMap());
                }
                return postalMap;
        }
    }
    /**
     * Fixed at construction and read on every invoke to choose the branch.
     */
    public final int kind;
}

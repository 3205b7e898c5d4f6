/*
 * Applies an update of one contact. Argument "contact": the contact's map as ContactData.toMap
 * writes it, with its "id". The contact as stored is read first (ContactQueries, all fields) and
 * compared with the sent one, part by part, for the parts whose key the map carries: the name and
 * nickname are replaced (NameUpdateBatch); an entry whose metadata dataId matches a stored row
 * updates that row (the *UpdateOperation functions, an entry they cannot address is dropped); a
 * stored row no longer sent is deleted (the *DeleteOperation functions); an entry without a stored
 * row is inserted into the contact's first raw contact (DispatchFunction2 0-8). Websites and IM
 * handles have no update function: a matched one is deleted and inserted again. Rows the provider
 * marks read-only (DispatchLambda 0) are left alone. Everything goes to the provider in one
 * applyBatch; the photo follows through ContactPhotos (a null photo removes the stored one). The
 * reply is the contact's map as read back with all fields, or null when the contact does not exist.
 */
package app.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.ContactsContract;

import app.model.Metadata;
import app.platform.ContactFactory;
import app.platform.ContactOperations;
import app.platform.ContactsPhotoQuery;

import contactdata.ContactData;

import contactfields.ImEntry;
import contactfields.PhotoEntry;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import labels.ImProtocols;

import tasks.ContentTaskBase;

/**
 * The context and executor go to ContentTaskBase; handle reads this.context and answers only
 * through the base's success and error helpers, every reply using the error code
 * flutter_contacts_error.
 */
public final class ContactUpdateHandler extends ContentTaskBase {
    public ContactUpdateHandler(Context context, ExecutorService executorService) {
        super(context, executorService);
    }

    @Override
    public final void handle(MethodCall call, MethodChannel.Result result) {
        // Only String keys are copied. A missing "contact" argument leaves map empty. The key set
        // of map, not the values, decides below which parts of the contact are touched.
        Map<?, ?> sent = call.argument("contact");
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        if (sent != null) {
            for (Map.Entry<?, ?> entry : sent.entrySet()) {
                if (entry.getKey() instanceof String) {
                    map.put((String) entry.getKey(), entry.getValue());
                }
            }
        }
        ContactData updated = ContactFactory.fromMap(map);
        // No id means there is nothing to compare against, so the reply is an error before any
        // provider read.
        if (updated.id == null) {
            error(result, "Contact has no id", "flutter_contacts_error", null);
            return;
        }
        ContentResolver resolver = this.context.getContentResolver();
        try {
            // All allowed fields are read, whatever the caller sent, so every stored row of a part
            // can be matched or deleted.
            Map stored = ContactQueries.readContact(resolver, updated.id, ContactFields.allowedFields);
            List<Long> rawContactIds = ContactsPhotoQuery.queryRawContactIds(resolver, updated.id, null);
            // A missing contact or one without raw contacts gets a null reply and nothing is
            // written.
            if (stored == null || rawContactIds.isEmpty()) {
                success(result, null);
                return;
            }
            ContactData current = ContactFactory.fromMap(stored);
            // The first raw contact gets every insert and the photo. NameUpdateBatch uses it only
            // when the stored name carries no parseable raw contact id.
            long rawContactId = rawContactIds.get(0);
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            // Read-only ids are gathered once, before any operation is built, so sync and replace
            // can skip those rows.
            LinkedHashSet readOnly = readOnlyRows(resolver, current);
            if (map.containsKey("name")) {
                new NameUpdateBatch(updated, current, rawContactId, operations).invoke();
            }
            // A present key whose list comes out empty deletes every stored writable row of that
            // part; an absent key leaves the part as stored.
            if (map.containsKey("phones")) {
                sync(current.phones, updated.phones, new ContactConverter(0), PhoneUpdateOperation.INSTANCE, PhoneDeleteOperation.INSTANCE, new DispatchFunction2(7), rawContactId, readOnly, operations);
            }
            if (map.containsKey("emails")) {
                sync(current.emails, updated.emails, new ContactConverter(2), EmailUpdateOperation.INSTANCE, EmailDeleteOperation.INSTANCE, new DispatchFunction2(5), rawContactId, readOnly, operations);
            }
            if (map.containsKey("addresses")) {
                sync(current.addresses, updated.addresses, new ContactConverter(3), UpdateOperationMapper.INSTANCE, DeleteOperationMapper.INSTANCE, new DispatchFunction2(0), rawContactId, readOnly, operations);
            }
            if (map.containsKey("organizations")) {
                sync(current.organizations, updated.organizations, new ContactConverter(4), OrganizationUpdateOperation.INSTANCE, OrganizationDeleteOperation.INSTANCE, new DispatchFunction2(2), rawContactId, readOnly, operations);
            }
            if (map.containsKey("websites")) {
                replace(current.websites, updated.websites, new ContactConverter(5), new DispatchFunction2(3), rawContactId, readOnly, operations);
            }
            if (map.containsKey("socialMedias")) {
                replace(current.ims, updated.ims, ContactUpdateHandler::imDataId, ContactUpdateHandler::imInsert, rawContactId, readOnly, operations);
            }
            if (map.containsKey("events")) {
                sync(current.events, updated.events, new ContactConverter(7), EventUpdateOperation.INSTANCE, EventDeleteOperation.INSTANCE, new DispatchFunction2(8), rawContactId, readOnly, operations);
            }
            if (map.containsKey("relations")) {
                sync(current.relations, updated.relations, new ContactConverter(8), RelationUpdateOperation.INSTANCE, RelationDeleteOperation.INSTANCE, new DispatchFunction2(1), rawContactId, readOnly, operations);
            }
            if (map.containsKey("notes")) {
                sync(current.notes, updated.notes, new ContactConverter(9), NoteUpdateOperation.INSTANCE, NoteDeleteOperation.INSTANCE, new DispatchFunction2(4), rawContactId, readOnly, operations);
            }
            // The batch runs only when something was queued. A failing applyBatch throws into the
            // catch below, so the photo step and the read-back are skipped.
            if (!operations.isEmpty()) {
                resolver.applyBatch(ContactsContract.AUTHORITY, operations);
            }
            if (map.containsKey("photo")) {
                // The photo is handled after the batch and outside it, on its own.
                byte[] photo = bytes(updated.photo);
                // A null photo removes the stored photos of all raw contacts, but only if one is
                // stored now.
                if (photo == null) {
                    if (current.photo != null) {
                        ContactPhotos.deletePhotos(resolver, Long.parseLong(updated.id), rawContactIds);
                    }
                } else if (!Arrays.equals(photo, bytes(current.photo))) {
                    // The stored thumbnail sent back unchanged is not written over the full photo.
                    ContactPhotos.INSTANCE.setPhoto(resolver, rawContactId, photo);
                }
            }
            // The reply is a fresh read, so it shows what the provider kept, including read-only
            // rows left unchanged.
            success(result, ContactQueries.readContact(resolver, updated.id, ContactFields.allowedFields));
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null" instead of
            // passing null.
            error(result, String.valueOf(e.getMessage()), "flutter_contacts_error", null);
        }
    }

    // The stored rows of the contact that the provider marks read-only.
    private static LinkedHashSet readOnlyRows(ContentResolver resolver, ContactData current) {
        // Ids from all parts go into one list so the read-only check runs as a single lookup.
        ArrayList ids = new ArrayList();
        collectIds(current.phones, new ContactConverter(0), ids);
        collectIds(current.emails, new ContactConverter(2), ids);
        collectIds(current.addresses, new ContactConverter(3), ids);
        collectIds(current.organizations, new ContactConverter(4), ids);
        collectIds(current.websites, new ContactConverter(5), ids);
        collectIds(current.ims, ContactUpdateHandler::imDataId, ids);
        collectIds(current.events, new ContactConverter(7), ids);
        collectIds(current.relations, new ContactConverter(8), ids);
        collectIds(current.notes, new ContactConverter(9), ids);
        LinkedHashSet readOnly = new LinkedHashSet();
        // With no stored rows at all the lookup is skipped and the set stays empty.
        if (!ids.isEmpty()) {
            new DispatchLambda(0, resolver, readOnly).invoke(ids);
        }
        return readOnly;
    }

    /**
     * Entries whose id function returns null are skipped, so a new entry without a dataId never
     * counts as stored.
     */
    private static void collectIds(List entries, Function1 dataId, Collection ids) {
        for (Object entry : entries) {
            Object id = dataId.invoke(entry);
            if (id != null) {
                ids.add(id);
            }
        }
    }

    private static Set storedIds(List current, Function1 dataId) {
        HashSet ids = new HashSet();
        collectIds(current, dataId, ids);
        return ids;
    }

    /**
     * Example: stored ids {1, 2}, sent entries with ids 1 and null. Id 1 is updated, the null one
     * is inserted, and 2 is deleted. If 1 were read-only it would be kept, with no update and no
     * delete.
     */
    private static void sync(List current, List updated, Function1 dataId, Function1 update, Function1 delete, Function2 insert, long rawContactId, Set readOnly, ArrayList operations) {
        Set stored = storedIds(current, dataId);
        Set kept = new HashSet();
        for (Object entry : updated) {
            Object id = dataId.invoke(entry);
            // A sent id that is not among the stored ids, such as a row of another contact, is
            // treated as new and inserted.
            if (id != null && stored.contains(id)) {
                kept.add(id);
                if (!readOnly.contains(id)) {
                    ContentProviderOperation operation = (ContentProviderOperation) update.invoke(entry);
                    // When the update function cannot address the entry it returns null. The entry
                    // is then kept but neither updated nor inserted.
                    if (operation != null) {
                        operations.add(operation);
                    }
                }
            } else {
                // The insert function receives the entry and the target raw contact id.
                operations.add((ContentProviderOperation) insert.invoke(entry, rawContactId));
            }
        }
        for (Object entry : current) {
            Object id = dataId.invoke(entry);
            if (id != null && !kept.contains(id) && !readOnly.contains(id)) {
                operations.add((ContentProviderOperation) delete.invoke(entry));
            }
        }
    }

    /**
     * Same matching as sync, but a matched writable row is deleted and then inserted again, in
     * that order within the batch.
     */
    private static void replace(List current, List updated, Function1 dataId, Function2 insert, long rawContactId, Set readOnly, ArrayList operations) {
        Set stored = storedIds(current, dataId);
        Set kept = new HashSet();
        for (Object entry : updated) {
            Object id = dataId.invoke(entry);
            if (id != null && stored.contains(id)) {
                kept.add(id);
                // A matched read-only row is left as stored: continue skips both the delete and
                // the re-insert.
                if (readOnly.contains(id)) {
                    continue;
                }
                operations.add(ContactOperations.deleteData((String) id));
            }
            // Reached for unmatched entries and after the delete of a matched writable one.
            operations.add((ContentProviderOperation) insert.invoke(entry, rawContactId));
        }
        for (Object entry : current) {
            Object id = dataId.invoke(entry);
            // Stored rows the sent list no longer names are deleted unless read-only.
            if (id != null && !kept.contains(id) && !readOnly.contains(id)) {
                operations.add(ContactOperations.deleteData((String) id));
            }
        }
    }

    /**
     * Im entries carry their row id in their metadata. A missing metadata or dataId reads as a new
     * entry.
     */
    private static Object imDataId(Object entry) {
        Metadata metadata = ((ImEntry) entry).metadata;
        return metadata != null ? metadata.dataId : null;
    }

    // The Im row as ContactsTask writes it: data1 username, data5 protocol code, data6 custom text.
    private static Object imInsert(Object entry, Object rawContactId) {
        ImEntry im = (ImEntry) entry;
        // The protocol name and custom name become the pair whose first value is the protocol code
        // and second the custom text.
        Pair protocol = ImProtocols.toType(im.protocol.name, im.protocol.customName);
        return Metadata.insertFor("vnd.android.cursor.item/im", (Long) rawContactId, 0, false)
                .withValue("data1", im.username)
                .withValue("data5", protocol.getFirst())
                .withValue("data6", protocol.getSecond())
                .build();
    }

    /**
     * The full-size bytes are preferred and the thumbnail is the fallback. A null photo, or one
     * with neither set, gives null.
     */
    private static byte[] bytes(PhotoEntry photo) {
        if (photo == null) {
            return null;
        }
        return photo.fullSize != null ? photo.fullSize : photo.thumbnail;
    }
}

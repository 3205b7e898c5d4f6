/*
 * Loads a batch of contact ids into built records, in one of two modes chosen by the constructor.
 * Both modes may fetch Data rows into the shared rows map, then attach related entries and, when
 * requested, identifiers. After that they build a record from each row that is found. Kind 0
 * filters Data by account and appends non-null records to a list. Kind 1 restricts Data to
 * precomputed data ids and maps each contact id to its record. The rows map is read only after the
 * loading calls have run with it, so a contact without an entry produces nothing.
 */
package app.contacts;

import accounts.AccountRecord;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import contactdata.ContactData;
import platform.RelatedLookup;
import rows.ContactRow;

import android.content.ContentResolver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ContactLoader implements Function1 {
    public final int kind;
    public final Set mimeTypes;
    public final boolean skipData;
    public final ContentResolver resolver;
    public final Set fields;
    public final List projection;
    /**
     * Rows keyed by contact id, shared with the loading calls and read by id after they return.
     */
    public final LinkedHashMap rows;
    /**
     * Holds the AccountRecord for kind 0, or for kind 1 a map from contact id to its data ids.
     */
    public final Object extra;
    /**
     * Output collection: an ArrayList of records for kind 0, or a LinkedHashMap keyed by contact
     * id for kind 1.
     */
    public final Object target;

    public ContactLoader(Set mimeTypes, boolean skipData, ContentResolver resolver, AccountRecord account, Set fields, List projection, LinkedHashMap rows, ArrayList records) {
        this.kind = 0;
        this.mimeTypes = mimeTypes;
        this.skipData = skipData;
        this.resolver = resolver;
        this.extra = account;
        this.fields = fields;
        this.projection = projection;
        this.rows = rows;
        this.target = records;
    }

    public ContactLoader(Set mimeTypes, boolean skipData, ContentResolver resolver, Set fields, List projection, LinkedHashMap rows, Map dataIdsByContact, LinkedHashMap records) {
        this.kind = 1;
        this.mimeTypes = mimeTypes;
        this.skipData = skipData;
        this.resolver = resolver;
        this.fields = fields;
        this.projection = projection;
        this.rows = rows;
        this.extra = dataIdsByContact;
        this.target = records;
    }

    @Override
    public final Object invoke(Object batch) {
        switch(this.kind) {
            case 0: {
                // Loads the given contacts and appends the built records to the list
                AccountRecord account = (AccountRecord) this.extra;
                ArrayList records = (ArrayList) this.target;
                List ids = (List) batch;
                // The Data query runs only when some requested field has a Data mimetype and
                // skipData is off; otherwise rows keep whatever they already held.
                if(!this.mimeTypes.isEmpty() && !this.skipData) {
                    ContactQueries.loadData(this.resolver, null, ids, null, account, this.fields, this.projection, this.mimeTypes, this.rows);
                }
                Map related = RelatedLookup.load(this.resolver, ids);
                for(String id : (List<String>) ids) {
                    ContactRow row = (ContactRow) this.rows.get(id);
                    if(row != null) {
                        // Contacts missing from the related map get an empty list, so a row in
                        // this batch never ends up with a null related list.
                        List linked = (List) related.get(id);
                        if(linked == null) {
                            linked = EmptyList.INSTANCE;
                        }
                        row.related = linked;
                    }
                }
                if(this.fields.contains("identifiers")) {
                    ContactQueries.loadIdentifiers(this.resolver, ids, this.rows);
                }
                ArrayList built = new ArrayList<>();
                Iterator iterator = ids.iterator();
                while(iterator.hasNext()) {
                    ContactRow row = (ContactRow) this.rows.get((String) iterator.next());
                    ContactData record;
                    if(row != null) {
                        // Ids with no row, and rows whose build returns null, are both skipped;
                        // the remaining records are appended in id order.
                        record = row.build(this.fields, this.resolver);
                    } else {
                        record = null;
                    }
                    if(record != null) {
                        built.add(record);
                    }
                }
                records.addAll(built);
                return Unit.INSTANCE;
            }
            default: {
                // Loads the given contacts and maps each contact id to its built record
                Map records = (Map) this.target;
                List ids = (List) batch;
                ArrayList dataIds = new ArrayList<>();
                Iterator iterator = ids.iterator();
                while(iterator.hasNext()) {
                    // The data ids of every contact in the batch are gathered into one list, and
                    // contacts missing from the map contribute none.
                    List contactDataIds = (List) ((Map) this.extra).get((String) iterator.next());
                    if(contactDataIds == null) {
                        contactDataIds = EmptyList.INSTANCE;
                    }
                    CollectionsKt.addAll(dataIds, contactDataIds);
                }
                if(!this.mimeTypes.isEmpty() && !this.skipData) {
                    // Passes the gathered data ids in place of an account, so Data rows are chosen
                    // by id rather than by account.
                    ContactQueries.loadData(this.resolver, null, ids, dataIds, null, this.fields, this.projection, this.mimeTypes, this.rows);
                }
                Map related = RelatedLookup.load(this.resolver, ids);
                for(String id : (List<String>) ids) {
                    ContactRow row = (ContactRow) this.rows.get(id);
                    if(row != null) {
                        List linked = (List) related.get(id);
                        if(linked == null) {
                            linked = EmptyList.INSTANCE;
                        }
                        row.related = linked;
                    }
                }
                if(this.fields.contains("identifiers")) {
                    ContactQueries.loadIdentifiers(this.resolver, ids, this.rows);
                }
                for(String id : (List<String>) ids) {
                    ContactRow row = (ContactRow) this.rows.get(id);
                    if(row != null) {
                        // Unlike kind 0, a null build result is still stored under its id, and a
                        // repeated id overwrites its earlier entry.
                        records.put(id, row.build(this.fields, this.resolver));
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}

/*
 * Robolectric tests of the plugin's getContacts and updateContact channel methods, plus direct
 * calls into ContactPhotos. Before each test a fresh FakeContacts store is installed and a new
 * PluginHost wraps a new ContactsPlugin. Each test seeds contacts and data rows by mimetype name,
 * calls through the host, and checks both the reply maps and columns read back from the store with
 * SQL expressions. The batches counter shows how many batches a write used. The public helpers
 * image and values are shared with the contacts2 plugin tests.
 */
package app.contacts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import app.contacts2.ContactsPlugin;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import kotlin.Pair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testing.FakeContacts;
import testing.PluginHost;

@RunWith(RobolectricTestRunner.class)
public class ContactsDataTest {
    /**
     * Replaced before every test; the store's database is closed after each one.
     */
    private FakeContacts contacts;
    private PluginHost host;

    @Before
    public void attach() {
        contacts = FakeContacts.install();
        // A new plugin instance per test, so no state carries over from the previous test.
        host = new PluginHost(new ContactsPlugin());
    }

    @After
    public void close() {
        contacts.db.close();
    }

    private Object call(String method, Map<String, Object> arguments) {
        // Unwraps the reply value; where a test needs the error message it calls host.call
        // directly instead.
        return host.call(ContactsPlugin.CHANNEL, method, arguments).value();
    }

    /** A decodable image padded to the given size (decoders stop at the end of the image). */
    public static byte[] image(int size) {
        // Encodes a 4 by 4 bitmap as PNG, then Arrays.copyOf pads the bytes with zeros up to size,
        // so a test gets an exact byte length for the photo size thresholds.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return Arrays.copyOf(out.toByteArray(), size);
    }

    /**
     * Picks one key from each map in a list and keeps the list's order; a map without that key
     * adds null. Anything other than a list of maps fails with a ClassCastException.
     */
    public static List<Object> values(Object entries, String key) {
        List<Object> values = new ArrayList<>();
        for (Object entry : (List<?>) entries) {
            values.add(((Map<?, ?>) entry).get(key));
        }
        return values;
    }

    // Read: sorted by display name, each with the requested fields in the code's order; an account filter; unknown names ignored
    @Test
    public void readsContactsWithTheRequestedFields() {
        // Zed has account "work"; its name row stores Zed in data2 and Z in data3.
        contacts.row(contacts.contact(1, "Zed", "work"), "name", "data2", "Zed", "data3", "Z");
        // Raw contact 10 is Zed's, as the identifiers assertion below shows. Phone type 2 is
        // expected to come back with the label "mobile".
        contacts.row(10, "phone_v2", "data1", "555", "data2", 2);
        // Type 0 together with data3 "Boat" is read back as a custom label with the customLabel
        // "Boat".
        contacts.row(contacts.contact(2, "Ann", null), "phone_v2", "data1", "777", "data2", 0, "data3", "Boat");
        contacts.row(20, "email_v2", "data1", "ann@example.com");
        contacts.contact(3, "Max", "home");
        // "bogus" is not a known property and adds no key. Email rows are not requested, so Ann's
        // email does not appear.
        List<?> all = (List<?>) call("getContacts", Map.of("properties", List.of("phone", "name", "identifiers", "bogus")));
        assertEquals(List.of("Ann", "Max", "Zed"), values(all, "displayName"));
        Map<?, ?> ann = (Map<?, ?>) all.get(0);
        Map<?, ?> zed = (Map<?, ?>) all.get(2);
        // Ann has no name row, so she gets no "name" key. The keys follow a fixed order (name
        // before phones) rather than the order in the request, and accounts is present even though
        // Ann's account is null.
        assertEquals(List.of("id", "displayName", "phones", "identifiers", "accounts"), new ArrayList<>(ann.keySet()));
        assertEquals(List.of("id", "displayName", "name", "phones", "identifiers", "accounts"), new ArrayList<>(zed.keySet()));
        // identifiers lists each raw contact id as a string, with its account type and name.
        assertEquals(Map.of("rawContacts", List.of(Map.of("rawContactId", "10", "account", Map.of("type", "com.example", "name", "work")))),
                zed.get("identifiers"));
        assertEquals(List.of(Map.of("label", "custom", "customLabel", "Boat")), values(ann.get("phones"), "label"));
        assertEquals(List.of(Map.of("label", "mobile")), values(zed.get("phones"), "label"));
        assertEquals("Zed", ((Map<?, ?>) zed.get("name")).get("first"));
        // With an account filter only contacts in that account are returned: Zed (id 1) is in
        // com.example/work.
        List<?> work = (List<?>) call("getContacts", Map.of("properties", List.of("phone"),
                "account", Map.of("type", "com.example", "name", "work")));
        assertEquals(List.of("1"), values(work, "id"));
        assertEquals(List.of(List.of(Map.of("type", "com.example", "name", "work"))), values(work, "accounts"));
        // The requested ids come in the order 3 then 1, yet the result is still sorted by display
        // name.
        assertEquals(List.of("Max", "Zed"), values(call("getContacts", Map.of("properties", List.of(), "ids", List.of("3", "1"))), "displayName"));
        // A single "id" gives one map rather than a list; an id with no contact (9) gives null.
        assertEquals("Ann", ((Map<?, ?>) call("getContacts", Map.of("properties", List.of(), "id", "2"))).get("displayName"));
        assertNull(call("getContacts", Map.of("properties", List.of(), "id", "9")));
    }

    // Update: changed, added and removed rows in one batch; a phone without a data id is added; parts not sent stay
    @Test
    public void updateChangesAddsAndRemovesRowsInOneBatch() {
        long raw = contacts.contact(1, "Ann Lee", null);
        contacts.row(raw, "name", "data2", "Ann", "data3", "Lee");
        // kept is this row's data id; the update below sends it back to change this row in place.
        long kept = contacts.row(raw, "phone_v2", "data1", "111", "data2", 2);
        contacts.row(raw, "phone_v2", "data1", "222", "data2", 2);
        contacts.row(raw, "email_v2", "data1", "ann@example.com");
        // The update changes the name, edits the kept phone, adds "333" without a data id, and
        // leaves out "222", so that row is removed. Emails are not sent at all.
        Map<?, ?> reply = (Map<?, ?>) call("updateContact", Map.of("contact", Map.of("id", "1",
                "name", Map.of("first", "Anna", "last", "Lee"),
                "phones", List.of(Map.of("number", "111-0", "label", Map.of("label", "work"), "metadata", Map.of("dataId", "" + kept)),
                        Map.of("number", "333")))));
        // All of these changes go to the store as a single batch.
        assertEquals(1, contacts.batches);
        assertEquals(List.of("Anna"), contacts.column("data2", "mimetype LIKE '%/name'"));
        // The label work is stored as type 3, and a phone sent with no label is stored as type 7.
        assertEquals(List.of("111-0:3", "333:7"), contacts.column("data1 || ':' || data2", "mimetype LIKE '%phone_v2'"));
        // The edited phone keeps its original data id in the reply.
        assertEquals("" + kept, ((Map<?, ?>) ((Map<?, ?>) ((List<?>) reply.get("phones")).get(0)).get("metadata")).get("dataId"));
        assertEquals(List.of("111-0", "333"), values(reply.get("phones"), "number"));
        // The email row stays because the contact sent no "emails" key.
        assertEquals(List.of("ann@example.com"), values(reply.get("emails"), "address"));
    }

    // Update rules: a matched website is deleted and inserted again; read-only rows are left alone; "photo": null deletes the
    // photo; a contact without an id fails, an unknown one replies null
    @Test
    public void updateRules() {
        long raw = contacts.contact(1, "Ann", null);
        // site is the website row's data id; the phone inserted next is the row addressed as site
        // + 1 below.
        long site = contacts.row(raw, "website", "data1", "a.example");
        contacts.row(raw, "phone_v2", "data1", "999", "is_read_only", 1);
        contacts.row(raw, "email_v2", "data1", "x@example.com", "is_read_only", 1);
        contacts.row(raw, "photo", "data15", image(100));
        // Map.of rejects null values, so the map is copied into a HashMap to hold "photo": null.
        Map<String, Object> contact = new HashMap<>(Map.of("id", "1", "emails", List.of(),
                "websites", List.of(Map.of("url", "b.example", "metadata", Map.of("dataId", "" + site))),
                "phones", List.of(Map.of("number", "000", "metadata", Map.of("dataId", "" + (site + 1))))));
        contact.put("photo", null);
        Map<?, ?> reply = (Map<?, ?>) call("updateContact", Map.of("contact", contact));
        // The matched website must now be a single row with a different id and the new URL,
        // meaning it was deleted and inserted again rather than updated.
        List<Object> sites = contacts.column("_id || ':' || data1", "mimetype LIKE '%website'");
        assertEquals(1, sites.size());
        assertTrue(sites.get(0) + " is a new row", !sites.get(0).equals(site + ":a.example") && sites.get(0).toString().endsWith(":b.example"));
        // The read-only phone keeps "999" even though "000" was sent for its data id.
        assertEquals(List.of("999"), values(reply.get("phones"), "number"));
        // The read-only email survives even though an empty emails list was sent.
        assertEquals(List.of("x@example.com"), values(reply.get("emails"), "address"));
        assertTrue(contacts.column("_id", "mimetype LIKE '%photo'").isEmpty());
        assertNull(reply.get("photo"));
        // host.call is used directly here because the failed reply carries its message instead of
        // a value.
        assertEquals("Contact has no id", host.call(ContactsPlugin.CHANNEL, "updateContact", Map.of("contact", Map.of())).message);
        // An id with no contact replies null instead of failing.
        assertNull(call("updateContact", Map.of("contact", Map.of("id", "9", "phones", List.of()))));
    }

    // Photo: a photo over 500 000 bytes goes through the raw contact's display_photo and is read back
    @Test
    public void largePhotoIsWrittenThroughDisplayPhoto() {
        long raw = contacts.contact(1, "Ann", null);
        // One byte over the 500 000-byte limit, so this photo takes the display_photo path.
        byte[] photo = image(500_001);
        Map<?, ?> reply = (Map<?, ?>) call("updateContact", Map.of("contact", Map.of("id", "1", "photo", Map.of("fullSize", photo))));
        // This path uses no batch at all.
        assertEquals(0, contacts.batches);
        // The photo row's data14 holds the raw contact id.
        assertEquals(List.of("" + raw), contacts.column("data14", "mimetype LIKE '%photo'"));
        // The photo read back as the thumbnail equals the bytes that were written.
        assertArrayEquals(photo, (byte[]) ((Map<?, ?>) reply.get("photo")).get("thumbnail"));
    }

    // Photo rules: photos of up to 500 000 bytes go in batches of at most that many bytes; deletePhotos clears them;
    // idSelection of no ids is no filter
    @Test
    public void photoBatchDeleteAndSelection() throws Exception {
        ContentResolver resolver = host.context.getContentResolver();
        long first = contacts.contact(1, "Ann", null);
        long second = contacts.contact(2, "Bo", null);
        byte[] photo = image(500_000);
        // 500 000 plus 1 000 bytes is more than the 500 000-byte cap, so the two photos go in two
        // batches.
        ContactPhotos.INSTANCE.applyPhotoBatch(resolver, List.of(new Pair<>(first, photo), new Pair<>(second, image(1000))));
        assertEquals(2, contacts.batches);
        // data14 IS NULL selects photos stored inline; the first is exactly 500 000 bytes, so it
        // is still written inline.
        assertEquals(List.of("500000:" + first, "1000:" + second), contacts.column("length(data15) || ':' || raw_contact_id", "data14 IS NULL"));
        // Only the first raw contact's photo row is removed.
        ContactPhotos.deletePhotos(resolver, 1, List.of(first));
        assertEquals(List.of("" + second), contacts.column("raw_contact_id", "mimetype LIKE '%photo'"));
        // An empty id list gives a null selection and null arguments, which means no filter.
        assertEquals(new QuerySelection(null, null), ContactPhotos.idSelection(List.of()));
        QuerySelection selection = ContactPhotos.idSelection(List.of("1", "2"));
        // One "?" placeholder per id, with the ids bound as selection arguments in the same order.
        assertEquals("_id IN (?,?)", selection.selection);
        assertArrayEquals(new String[] {"1", "2"}, selection.selectionArgs);
    }
}

/*
 * Robolectric tests of ContactsPlugin's activity-backed methods: insert, pick and edit a contact,
 * pick a ringtone, and play or stop one. Before each test a set-up Activity is wrapped in a
 * FlutterEngineActivityPluginBinding and attached to the plugin. A call is sent through the
 * PluginHost, the started screen is awaited, and then a result is fed back through
 * binding.onActivityResult, which completes the pending reply. The playback test instead uses
 * ShadowMediaPlayer with registered media and a nonzero ring volume.
 */
package app.contacts2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import app.contacts.ContactsDataTest;
import io.flutter.embedding.engine.FlutterEngineActivityPluginBinding;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import testing.FakeContacts;
import testing.PluginHost;

@RunWith(RobolectricTestRunner.class)
public class ContactsPluginTest {
    private final ContactsPlugin plugin = new ContactsPlugin();
    private FakeContacts contacts;
    private PluginHost host;
    private Activity activity;
    private FlutterEngineActivityPluginBinding binding;

    @Before
    public void attach() {
        contacts = FakeContacts.install();
        host = new PluginHost(plugin);
        // setup() drives the activity through its lifecycle so it can start screens for result.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        binding = new FlutterEngineActivityPluginBinding(activity);
        // The plugin needs an attached activity for every activity method; the cancel test
        // detaches it to check the error.
        plugin.onAttachedToActivity(binding);
    }

    @After
    public void close() {
        contacts.db.close();
    }

    private PluginHost.Reply send(String method, Object arguments) {
        // Returns a pending reply; the value or error arrives after the activity result or the
        // task completes.
        return host.send(ContactsPlugin.CHANNEL, method, arguments);
    }

    /** The screen the last call started (the tasks start it from their executor through the main looper). */
    private IntentForResult started() {
        // Peeking does not consume the request, so the wait can poll; getNext then consumes it, so
        // the next started() sees the next screen.
        PluginHost.idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, "a started screen");
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void insertOpensTheEditorWithTheRowsAndWritesThePhoto() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_CONTACTS");
        long raw = contacts.contact(7, "Ann Lee", null);
        byte[] photo = ContactsDataTest.image(1000);
        // The reply stays pending until the editor returns a result.
        PluginHost.Reply reply = send("openContactInsert", Map.of("contact", Map.of(
                "name", Map.of("first", "Ann", "last", "Lee"),
                "phones", List.of(Map.of("number", "111", "label", Map.of("label", "mobile")), Map.of("number", "222")),
                "emails", List.of(Map.of("address", "ann@example.com")),
                "photo", Map.of("fullSize", photo))));
        IntentForResult request = started();
        assertEquals(ContactsPlugin.INSERT_REQUEST, request.requestCode);
        assertEquals(Intent.ACTION_INSERT, request.intent.getAction());
        assertEquals("Ann Lee", request.intent.getStringExtra("name"));
        List<String> rows = new ArrayList<>();
        for (ContentValues row : request.intent.getParcelableArrayListExtra("data", ContentValues.class)) {
            // substring(24) strips the "vnd.android.cursor.item/" prefix and leaves names such as
            // phone_v2.
            rows.add(row.getAsString("mimetype").substring(24) + ":" + row.getAsString("data1") + ":" + row.getAsString("data2"));
        }
        // The editor gets the name row, a photo row, then the phones (mobile as type 2, unlabelled
        // as 7) and the email as type 3.
        assertEquals(List.of("name:null:Ann", "photo:null:null", "phone_v2:111:2", "phone_v2:222:7", "email_v2:ann@example.com:3"), rows);
        // True means the plugin handled this request code.
        assertTrue(binding.onActivityResult(request.requestCode, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7"))));
        // The reply is the contact id taken from the returned contact URI.
        assertEquals("7", reply.value());
        // After the result the full photo is written to contact 7's raw contact.
        assertArrayEquals(photo, (byte[]) contacts.column("data15", "raw_contact_id = " + raw + " AND mimetype LIKE '%photo'").get(0));
    }

    // A cancel replies null, no activity an error; a foreign request code is left to other listeners
    @Test
    public void cancelForeignCodeAndNoActivity() {
        PluginHost.Reply reply = send("openContactInsert", Map.of("contact", Map.of()));
        IntentForResult request = started();
        // A foreign request code returns false and leaves the pending reply untouched.
        assertFalse(binding.onActivityResult(0x1234, Activity.RESULT_OK, new Intent()));
        assertFalse(reply.done);
        // A cancel with no intent completes the reply with null.
        binding.onActivityResult(request.requestCode, Activity.RESULT_CANCELED, null);
        assertNull(reply.value());
        plugin.onDetachedFromActivity();
        for (String method : new String[] {"openContactInsert", "pickContact", "openContactEdit", "pickRingtone"}) {
            // After detaching, every activity method fails the same way.
            assertEquals(method, "No activity available", send(method, Map.of("id", "1")).await().message);
        }
    }

    // A picked data row gives its contact with only that row; a contact URI the whole contact; only the requested properties
    @Test
    public void pickLoadsThePickedContact() {
        long raw = contacts.contact(3, "Bo", null);
        contacts.row(raw, "phone_v2", "data1", "111");
        long second = contacts.row(raw, "phone_v2", "data1", "222");
        contacts.row(raw, "email_v2", "data1", "bo@example.com");
        // Only phones are requested, so the reply has no emails.
        PluginHost.Reply reply = send("pickContact", Map.of("properties", List.of("phone")));
        IntentForResult request = started();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        binding.onActivityResult(ContactsPlugin.PICK_CONTACT_REQUEST, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/" + second)));
        Map<?, ?> picked = (Map<?, ?>) reply.value();
        // Only id, displayName, phones and accounts appear.
        assertEquals(List.of("id", "displayName", "phones", "accounts"), new ArrayList<>(picked.keySet()));
        assertEquals("3", picked.get("id"));
        // A data-row URI limits the contact to that one phone.
        assertEquals(List.of("222"), ContactsDataTest.values(picked.get("phones"), "number"));
        reply = send("pickContact", Map.of("properties", List.of("phone")));
        started();
        binding.onActivityResult(ContactsPlugin.PICK_CONTACT_REQUEST, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/contacts/3")));
        // A contact URI loads every phone of the contact.
        assertEquals(List.of("111", "222"), ContactsDataTest.values(((Map<?, ?>) reply.value()).get("phones"), "number"));
    }

    @Test
    public void editRepliesTheContactId() {
        PluginHost.Reply reply = send("openContactEdit", Map.of("id", "42"));
        IntentForResult request = started();
        assertEquals(Intent.ACTION_EDIT, request.intent.getAction());
        // The editor is opened on the contact's URI built from the id.
        assertEquals("content://com.android.contacts/contacts/42", request.intent.getDataString());
        binding.onActivityResult(ContactsPlugin.EDIT_REQUEST, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/contacts/42")));
        assertEquals("42", reply.value());
    }

    @Test
    public void ringtonePickRepliesThePickedUri() {
        PluginHost.Reply reply = send("pickRingtone", null);
        IntentForResult request = started();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, request.intent.getAction());
        Uri tone = Uri.parse("content://media/internal/audio/media/9");
        binding.onActivityResult(ContactsPlugin.PICK_RINGTONE_REQUEST, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        // The reply is the picked URI as a string, read from the picker's extra.
        assertEquals(tone.toString(), reply.value());
    }

    // The second play stops the first; a URI that loads no ringtone fails and leaves it playing; stop twice
    @Test
    public void playSwapsRingtonesAndStopIsIdempotent() {
        // The host: two playable ringtones and a ringer volume above zero.
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer created so the test can see which ones are still playing.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        String[] tones = {"content://media/internal/audio/media/1", "content://media/internal/audio/media/2"};
        for (String tone : tones) {
            // Registers each tone as a 1000 ms source with no preparation delay so it can load and
            // play.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host.context, Uri.parse(tone)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        host.context.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        for (String tone : tones) {
            // Each play replies null; the second play must stop the first.
            assertNull(send("playRingtone", Map.of("ringtoneUri", tone)).value());
        }
        // A URI with no registered media fails to load.
        assertEquals("Failed to load ringtone", send("playRingtone", Map.of("ringtoneUri", "content://media/none/1")).await().message);
        List<DataSource> playing = new ArrayList<>();
        for (MediaPlayer player : players) {
            if (player.isPlaying()) {
                playing.add(shadowOf(player).getDataSource());
            }
        }
        // Only the second tone plays: the first was stopped and the failed load left it alone.
        assertEquals(List.of(DataSource.toDataSource(host.context, Uri.parse(tones[1]))), playing);
        assertNull(send("stopRingtone", null).value());
        // A second stop with nothing playing still replies null.
        assertNull(send("stopRingtone", null).value());
        for (MediaPlayer player : players) {
            assertFalse(player.isPlaying());
        }
    }
}

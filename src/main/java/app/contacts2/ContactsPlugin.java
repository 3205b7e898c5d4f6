/*
 * The contacts and ringtone plug-in: one method channel, "app/contacts", whose calls go to the
 * tasks below, each run on the plug-in's single-thread executor:
 *   getContacts       ContactReadHandler (read contacts with the requested fields; it runs on
 *                     ContactQueries' executor)
 *   updateContact     ContactUpdateHandler (change, add and remove a contact's rows in one batch)
 *   openContactInsert ContactsTask mode 0 (the system editor for a new contact)
 *   pickContact       ContactsTask mode 1 (the system contact picker)
 *   openContactEdit   PickerTask mode 0 (an existing contact in the system editor)
 *   pickRingtone      PickerTask mode 1 (the system ringtone picker)
 *   playRingtone      RingtonePlayer mode 0
 *   stopRingtone      RingtonePlayer mode 1
 * The four screen tasks each get their own request code and an ActivityResultDispatcher that
 * answers their call when the screen returns.
 */
package app.contacts2;

import android.content.Context;

import app.contacts.ContactReadHandler;
import app.contacts.ContactUpdateHandler;
import app.ringtone.RingtonePlayer;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tasks.ContentTaskBase;

public final class ContactsPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    public static final String CHANNEL = "app/contacts";
    // Request codes of the four screen tasks; each dispatcher claims only its own.
    public static final int INSERT_REQUEST = 0x4301;
    public static final int PICK_CONTACT_REQUEST = 0x4302;
    public static final int EDIT_REQUEST = 0x4303;
    public static final int PICK_RINGTONE_REQUEST = 0x4304;

    private MethodChannel channel;
    private ExecutorService executor;
    private final Map<String, ContentTaskBase> tasks = new HashMap<>();
    private ContactsTask insertTask;
    private ContactsTask pickTask;
    private PickerTask editTask;
    private PickerTask ringtoneTask;
    private RingtonePlayer player;
    private ContactReadHandler readHandler;
    private ActivityPluginBinding activityBinding;
    private final List<ActivityResultDispatcher> dispatchers = new ArrayList<>();

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        Context context = binding.getApplicationContext();
        // One thread, so calls run in the order they arrive (a play and then a stop, two plays).
        this.executor = Executors.newSingleThreadExecutor();
        this.insertTask = new ContactsTask(context, this.executor, 0);
        this.insertTask.requestCode = INSERT_REQUEST;
        this.pickTask = new ContactsTask(context, this.executor, 1);
        this.pickTask.requestCode = PICK_CONTACT_REQUEST;
        this.editTask = new PickerTask(context, this.executor, 0);
        this.editTask.requestCode = EDIT_REQUEST;
        this.ringtoneTask = new PickerTask(context, this.executor, 1);
        this.ringtoneTask.requestCode = PICK_RINGTONE_REQUEST;
        this.player = new RingtonePlayer(context, this.executor);
        this.readHandler = new ContactReadHandler(context);
        this.tasks.put("updateContact", new ContactUpdateHandler(context, this.executor));
        this.tasks.put("openContactInsert", this.insertTask);
        this.tasks.put("pickContact", this.pickTask);
        this.tasks.put("openContactEdit", this.editTask);
        this.tasks.put("pickRingtone", this.ringtoneTask);
        this.tasks.put("playRingtone", this.player);
        this.tasks.put("stopRingtone", new RingtonePlayer(context, this.executor, this.player));
        // Variants 0 and 2 belong to the ContactsTasks, 1 and the default (3) to the PickerTasks.
        this.dispatchers.add(new ActivityResultDispatcher(this.insertTask, 0));
        this.dispatchers.add(new ActivityResultDispatcher(this.pickTask, 2));
        this.dispatchers.add(new ActivityResultDispatcher(this.editTask, 1));
        this.dispatchers.add(new ActivityResultDispatcher(this.ringtoneTask, 3));
        this.channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL);
        this.channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        this.channel.setMethodCallHandler(null);
        this.channel = null;
        this.tasks.clear();
        this.dispatchers.clear();
        this.executor.shutdown();
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("getContacts".equals(call.method)) {
            this.readHandler.onMethodCall(call, result);
            return;
        }
        ContentTaskBase task = this.tasks.get(call.method);
        if (task == null) {
            result.notImplemented();
            return;
        }
        this.executor.execute(() -> {
            try {
                task.handle(call, result);
            } catch (Exception e) {
                task.error(result, String.valueOf(e.getMessage()), "flutter_contacts_error", null);
            }
        });
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        this.activityBinding = binding;
        this.insertTask.activityProvider = binding;
        this.pickTask.activityProvider = binding;
        this.editTask.activityProvider = binding;
        this.ringtoneTask.activityProvider = binding;
        for (ActivityResultDispatcher dispatcher : this.dispatchers) {
            binding.addActivityResultListener(dispatcher);
        }
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        ActivityPluginBinding binding = this.activityBinding;
        if (binding != null) {
            for (ActivityResultDispatcher dispatcher : this.dispatchers) {
                binding.removeActivityResultListener(dispatcher);
            }
        }
        this.activityBinding = null;
        this.insertTask.activityProvider = null;
        this.pickTask.activityProvider = null;
        this.editTask.activityProvider = null;
        this.ringtoneTask.activityProvider = null;
    }
}

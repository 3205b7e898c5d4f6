/*
 * Answers the read calls of the contacts plug-in. Arguments: "properties", the field names to
 * read (ContactFields.allowedFields and "identifiers"); "id", one contact to read, answered with
 * its map or null; otherwise optional "ids" (contact ids) and "account" ({"name", "type"}), answered
 * with the list of contact maps. The read runs on ContactQueries.executor and the reply is posted
 * on the main thread; a failed read (e.g. READ_CONTACTS not granted) replies an error.
 */
package app.contacts;

import accounts.AccountRecord;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ContactReadHandler implements MethodChannel.MethodCallHandler {
    public final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ContactReadHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        List properties = strings(call.argument("properties"));
        Object id = call.argument("id");
        List ids = call.hasArgument("ids") ? strings(call.argument("ids")) : null;
        Map accountMap = call.argument("account");
        AccountRecord account = null;
        if (accountMap != null && accountMap.get("type") instanceof String && accountMap.get("name") instanceof String) {
            account = new AccountRecord((String) accountMap.get("type"), (String) accountMap.get("name"));
        }
        AccountRecord filter = account;
        ContentResolver resolver = this.context.getContentResolver();
        ContactQueries.executor.execute(() -> {
            try {
                Object reply = id instanceof String
                        ? ContactQueries.readContact(resolver, (String) id, properties)
                        : ContactQueries.readContacts(resolver, properties, filter, ids);
                this.mainHandler.post(() -> result.success(reply));
            } catch (RuntimeException e) {
                this.mainHandler.post(() -> result.error("flutter_contacts_error", e.getMessage(), null));
            }
        });
    }

    // The String items of a list argument; none when it is missing.
    private static List strings(Object value) {
        ArrayList strings = new ArrayList();
        if (value instanceof List) {
            for (Object item : (List) value) {
                if (item instanceof String) {
                    strings.add(item);
                }
            }
        }
        return strings;
    }
}

/*
 * The file picker plug-in. On the "file_picker" channel, the method "saveFile" takes {fileName,
 * mimeType?, bytes, initialDirectory?} and answers with the saved document's path or URI, null
 * when the user cancels, or an error.
 */
package filepicker;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Makes one FilePickerDelegate per engine attach. The activity callbacks hand the delegate the
 * current activity and register it for activity results on that activity's binding.
 */
public final class FilePickerPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    public static final String CHANNEL = "file_picker";

    private MethodChannel channel;
    private FilePickerDelegate delegate;
    private ActivityPluginBinding activityBinding;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        // The delegate exists before the handler is set, so every call finds it.
        delegate = new FilePickerDelegate(binding.getApplicationContext());
        channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        // The binding is kept so the same listener can be removed from it on detach.
        activityBinding = binding;
        binding.addActivityResultListener(delegate);
        delegate.activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // A config-change detach is handled like a full detach;
        // onReattachedToActivityForConfigChanges registers the listener again.
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        // Guards against a detach that came without an attach.
        if (activityBinding != null) {
            activityBinding.removeActivityResultListener(delegate);
            activityBinding = null;
        }
        delegate.activity = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // saveFile is the only method; anything else answers notImplemented.
        if (!call.method.equals("saveFile")) {
            result.notImplemented();
            return;
        }
        String fileName = call.argument("fileName");
        byte[] bytes = call.argument("bytes");
        // Only fileName is checked: null or "" gives "invalid_arguments". bytes is passed on even
        // when null.
        if (fileName == null || fileName.isEmpty()) {
            result.error("invalid_arguments", "fileName is required", null);
            return;
        }
        // Absent optional arguments reach the delegate as null.
        delegate.saveFile(fileName, call.argument("mimeType"), call.argument("initialDirectory"), bytes, result);
    }
}

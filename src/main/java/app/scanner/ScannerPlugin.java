/*
 * The barcode scanner plug-in. Method channel "app.scanner/methods": "start" (arguments
 * "formats", a list of ML Kit format constants, empty or absent for all; "facing", 0 front or 1
 * back (default); "returnImage") asks for the CAMERA permission when it is missing, through the
 * listener ScanPipelineFunction 1 registers, then starts the ScannerHolder and replies
 * {"torchable": bool}; "stop"; "torch" (bool); "zoom" (linear zoom 0..1). Event channel
 * "app.scanner/events" carries {"name": "barcode", "data": [barcode maps]} (plus "image", "width"
 * and "height" when images are wanted), {"name": "torchState", "data": 0 or 1}, {"name":
 * "zoomScaleState", "data": linear zoom} and {"name": "error", "data": message}, always on the
 * main thread.
 */
package app.scanner;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bridges the method and event channels to one ScannerHolder and also serves as that holder's
 * listener. Camera callbacks become event maps, and calls that touch the camera answer their
 * Result only after the camera future completes.
 */
public final class ScannerPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler, EventChannel.StreamHandler, ScannerHolder.Listener {
    /**
     * Request code that the permission listener in start matches, so results of other permission
     * requests pass through it untouched.
     */
    public static final int CAMERA_PERMISSION_REQUEST = 0x5CA1;

    /**
     * Main-looper handler whose post serves as the executor for camera futures and for every
     * outgoing event, so Result and EventSink are only touched on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private MethodChannel methodChannel;
    private EventChannel eventChannel;
    /**
     * Non-null only between onListen and onCancel; send drops events while it is null.
     */
    private EventChannel.EventSink eventSink;
    private ActivityPluginBinding activityBinding;
    /**
     * Created once per engine attachment and reused across every start and stop call.
     */
    private ScannerHolder holder;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        context = binding.getApplicationContext();
        holder = new ScannerHolder(context, this);
        methodChannel = new MethodChannel(binding.getBinaryMessenger(), "app.scanner/methods");
        methodChannel.setMethodCallHandler(this);
        eventChannel = new EventChannel(binding.getBinaryMessenger(), "app.scanner/events");
        eventChannel.setStreamHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        holder.stop();
        methodChannel.setMethodCallHandler(null);
        eventChannel.setStreamHandler(null);
        methodChannel = null;
        eventChannel = null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activityBinding = binding;
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // A configuration change also stops the holder, and reattaching only stores the new
        // binding, so scanning resumes only through a fresh "start" call.
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        // Stops the holder because it was started against this activity as its lifecycle owner.
        // The null binding then makes later "start" calls fail with NO_ACTIVITY.
        holder.stop();
        activityBinding = null;
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        eventSink = events;
    }

    @Override
    public void onCancel(Object arguments) {
        eventSink = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "start":
                start(call, result);
                break;
            case "stop":
                holder.stop();
                result.success(null);
                break;
            case "torch":
                control(result, true, call.arguments);
                break;
            case "zoom":
                control(result, false, call.arguments);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    private void start(MethodCall call, MethodChannel.Result result) {
        if (activityBinding == null) {
            result.error("NO_ACTIVITY", "The scanner needs a foreground activity", null);
            return;
        }
        // A second start is refused while the holder runs, so a client must call "stop" first.
        if (holder.isStarted()) {
            result.error("ALREADY_STARTED", "The scanner is already started", null);
            return;
        }
        Activity activity = activityBinding.getActivity();
        if (activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera(activity, call, result);
            return;
        }
        // Local copy, so the anonymous listener removes itself from the binding it was added to
        // even if activityBinding is replaced or cleared before the answer comes.
        ActivityPluginBinding binding = activityBinding;
        PluginRegistry.RequestPermissionsResultListener permissionListener = new PluginRegistry.RequestPermissionsResultListener() {
            @Override
            public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                // Returning false leaves results for other request codes to other listeners.
                if (requestCode != CAMERA_PERMISSION_REQUEST) {
                    return false;
                }
                // Removed before acting, so this listener answers the call's result at most once.
                binding.removeRequestPermissionsResultListener(this);
                // An empty grant array counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera(activity, call, result);
                } else {
                    result.error("CAMERA_PERMISSION_DENIED", "Permission to use the camera was denied", null);
                }
                return true;
            }
        };
        // The listener is registered before the request is made, so the permission answer cannot
        // arrive while no listener is in place.
        new ScanPipelineFunction(1, binding, ActivityPluginBinding.class, "addRequestPermissionsResultListener", "addRequestPermissionsResultListener(Lio/flutter/plugin/common/PluginRegistry$RequestPermissionsResultListener;)V", 0, 0, 1).invoke(permissionListener);
        activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
    }

    private void startCamera(Activity activity, MethodCall call, MethodChannel.Result result) {
        // holder.start binds the camera to the activity as a LifecycleOwner, so an activity that
        // is not one gets an error and the camera is never requested.
        if (!(activity instanceof LifecycleOwner)) {
            result.error("NO_LIFECYCLE", "The activity is no LifecycleOwner", null);
            return;
        }
        // ML Kit's builder takes the first format apart from the rest: for formats [a, b, c] the
        // loop fills more with [b, c] and the call becomes setBarcodeFormats(a, b, c). An absent
        // or empty list leaves options null.
        List<Integer> formats = call.argument("formats");
        BarcodeScannerOptions options = null;
        if (formats != null && !formats.isEmpty()) {
            int[] more = new int[formats.size() - 1];
            for (int i = 1; i < formats.size(); i++) {
                more[i - 1] = formats.get(i);
            }
            options = new BarcodeScannerOptions.Builder().setBarcodeFormats(formats.get(0), more).build();
        }
        Integer facing = call.argument("facing");
        Boolean returnImage = call.argument("returnImage");
        // Effectively final copy, needed because options is reassigned above and the lambda cannot
        // capture it directly.
        BarcodeScannerOptions scannerOptions = options;
        // The current display rotation is recorded in the holder before the camera starts.
        holder.rotationInfo.setCurrent(new ImageRotation(Orientation.fromDisplayRotation(activity.getWindowManager().getDefaultDisplay().getRotation())));
        ListenableFuture<ProcessCameraProvider> providerFuture = ProcessCameraProvider.getInstance(context);
        // getInstance completes asynchronously. The listener runs on the main thread through
        // mainHandler.post, by which time providerFuture.get no longer blocks.
        providerFuture.addListener(() -> {
            try {
                // A missing facing means the back lens and a missing returnImage means no images.
                // Any failure from the provider or from holder.start is answered as CAMERA_ERROR,
                // with no torch reply.
                holder.start(providerFuture.get(), (LifecycleOwner) activity, scannerOptions,
                        facing == null ? CameraSelector.LENS_FACING_BACK : facing, returnImage != null && returnImage);
            } catch (Exception e) {
                result.error("CAMERA_ERROR", e.getMessage(), null);
                return;
            }
            Map<String, Object> reply = new HashMap<>();
            // getCamera is read only after start has returned normally; torchable reports whether
            // that camera has a flash unit.
            reply.put("torchable", holder.getCamera().getCameraInfo().hasFlashUnit());
            result.success(reply);
        }, mainHandler::post);
    }

    private void control(MethodChannel.Result result, boolean torch, Object argument) {
        // A null camera means the holder has not started, so neither torch nor zoom is attempted.
        Camera camera = holder.getCamera();
        if (camera == null) {
            result.error("NOT_STARTED", "The scanner is not started", null);
            return;
        }
        // For torch, any argument other than Boolean.TRUE, null included, turns the torch off. For
        // zoom, the argument must be a Number, for example 0.5 for half of the linear zoom range.
        ListenableFuture<Void> done = torch
                ? camera.getCameraControl().enableTorch(Boolean.TRUE.equals(argument))
                : camera.getCameraControl().setLinearZoom(((Number) argument).floatValue());
        // Runs after the camera control finishes, so get returns at once and either succeeds or
        // throws ExecutionException.
        done.addListener(() -> {
            try {
                done.get();
                result.success(null);
            } catch (Exception e) {
                // The control's own failure is the ExecutionException's cause; its message is
                // reported, or the exception's own message when there is no cause.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                result.error(torch ? "TORCH_ERROR" : "ZOOM_ERROR", cause.getMessage(), null);
            }
        }, mainHandler::post);
    }

    @Override
    public void onBarcodes(List barcodes, byte[] image, Integer width, Integer height) {
        Map<String, Object> event = new HashMap<>();
        event.put("name", "barcode");
        event.put("data", barcodes);
        // Image, width and height are added together, and only when an image was produced;
        // otherwise the event holds just name and data.
        if (image != null) {
            event.put("image", image);
            event.put("width", width);
            event.put("height", height);
        }
        send(event);
    }

    @Override
    public void onTorchState(int state) {
        Map<String, Object> event = new HashMap<>();
        event.put("name", "torchState");
        event.put("data", state);
        send(event);
    }

    @Override
    public void onZoomScale(double linearZoom) {
        Map<String, Object> event = new HashMap<>();
        event.put("name", "zoomScaleState");
        event.put("data", linearZoom);
        send(event);
    }

    @Override
    public void onError(String message) {
        Map<String, Object> event = new HashMap<>();
        event.put("name", "error");
        event.put("data", message);
        send(event);
    }

    private void send(Map<String, Object> event) {
        // Listener callbacks may come from camera threads, so delivery is posted to the main
        // thread and the sink is checked there. An event posted just before onCancel is therefore
        // dropped.
        mainHandler.post(() -> {
            if (eventSink != null) {
                eventSink.success(event);
            }
        });
    }
}

/*
 * Runs one call into each of several plug-ins and prints each reply, as a way to watch them work
 * side by side rather than to assert anything. Every method call goes through print, which waits
 * for the reply before writing it, so the lines come out in call order. The scanner needs the most
 * setup: it gets an event listener, an activity with camera permission, then one camera frame.
 * Secure storage needs the keystore provider registered before its plug-in is built. The FileSaver
 * copy ends the run by waiting on a latch that its callback releases.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import app.contacts2.ContactsPlugin;
import android.Manifest;
import android.graphics.ImageFormat;
import androidx.camera.lifecycle.ProcessCameraProvider;
import app.scanner.ScannerPlugin;
import app.scanner.ScannerPluginTest;
import app.share.ShareHandler;
import com.iamv4g.file_saver_ffi.FileSaver;
import com.iamv4g.file_saver_ffi.models.ProgressCallback;
import com.it_nomads.fluttersecurestorage.FlutterSecureStoragePlugin;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.qrcode.QRCodeWriter;
import filepicker.FilePickerPlugin;
import io.flutter.embedding.engine.FlutterEngineActivityPluginBinding;
import io.flutter.plugins.urllauncher.UrlLauncherPlugin;
import java.io.File;
import java.nio.file.Files;
import java.security.Security;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import testing.PluginHost;

/**
 * The example host: plays the Flutter engine's part under Robolectric. It attaches each plug-in to the
 * stand-in engine, sends it one method call and prints the reply; FileSaver is called as the Dart side does
 * through JNI, with a ProgressCallback that prints each event.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostExample {
    /**
     * The steps are independent; each builds its own PluginHost, so no plug-in sees another's
     * state.
     */
    @Test
    public void run() throws Exception {
        print("app/contacts stopRingtone", new PluginHost(new ContactsPlugin()).send(ContactsPlugin.CHANNEL, "stopRingtone", null));
        print("share share", new PluginHost(new ShareHandler()).send(ShareHandler.CHANNEL, "share", Map.of("text", "Hello", "subject", "Greeting")));
        print("file_picker saveFile", new PluginHost(new FilePickerPlugin()).send(FilePickerPlugin.CHANNEL, "saveFile", Map.of("fileName", "a.txt", "bytes", new byte[] {1})));
        scanOneFrame();
        print("url_launcher supportsCustomTabs", new PluginHost(new UrlLauncherPlugin()).send(UrlLauncherPlugin.CHANNEL, "supportsCustomTabs", null));

        // The device's keystore is the host's part.
        Security.addProvider(new hostkeys.InMemoryAndroidKeyStore());
        // Built only after the provider is added, so that the plug-in's key handling can find the
        // keystore.
        PluginHost storage = new PluginHost(new FlutterSecureStoragePlugin());
        print("flutter_secure_storage write", storage.send(FlutterSecureStoragePlugin.CHANNEL, "write", Map.of("key", "token", "value", "s3cret")));
        print("flutter_secure_storage read", storage.send(FlutterSecureStoragePlugin.CHANNEL, "read", Map.of("key", "token")));

        // A 4096-byte file of zeros to copy; the target sits beside it under the name copy-<source
        // name>, so both share one directory.
        File source = File.createTempFile("source", ".bin");
        Files.write(source.toPath(), new byte[4096]);
        File target = new File(source.getParentFile(), "copy-" + source.getName());
        CountDownLatch done = new CountDownLatch(1);
        // Prints every event; the first event whose type is 2 or more releases the latch that the
        // run waits on.
        ProgressCallback callback = (type, value, a, b) -> {
            System.out.println("FileSaver copyFile event " + type + " " + value + " " + a + " " + b);
            if (type >= 2) {
                done.countDown();
            }
        };
        new FileSaver(org.robolectric.RuntimeEnvironment.getApplication()).copyFile(source.getPath(), target.getPath(), callback);
        // Returns once the latch is released or after 10 s, whichever comes first; the boolean
        // result is not checked.
        done.await(10, TimeUnit.SECONDS);
    }

    /** Starts the scanner in an activity, hands the camera one frame holding a QR code, prints what the event channel sends. */
    private static void scanOneFrame() throws Exception {
        ScannerPlugin scanner = new ScannerPlugin();
        PluginHost host = new PluginHost(scanner);
        // The listener is registered before start, so events sent as soon as the frame arrives are
        // captured too.
        List<Object> events = host.listen("app.scanner/events");
        ScannerPluginTest.TestActivity activity = Robolectric.buildActivity(ScannerPluginTest.TestActivity.class).setup().get();
        // Permission and activity binding are both in place before start is sent.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scanner.onAttachedToActivity(new FlutterEngineActivityPluginBinding(activity));
        print("app.scanner/methods start", host.send("app.scanner/methods", "start", Map.of()));
        // The frame is YUV_420_888 and carries a 150 by 150 QR matrix encoding "hello".
        ProcessCameraProvider.getInstance(activity).get().deliverFrame(
                new ScannerPluginTest.Frame(ImageFormat.YUV_420_888, new QRCodeWriter().encode("hello", BarcodeFormat.QR_CODE, 150, 150)));
        // Other events may come first; the wait ends at the first one named "barcode", and then
        // every event received so far is printed.
        PluginHost.idleUntil(() -> events.stream().anyMatch(e -> "barcode".equals(((Map<?, ?>) e).get("name"))), "a barcode event");
        events.forEach(e -> System.out.println("app.scanner/events -> " + e));
        scanner.onDetachedFromActivity();
    }

    /**
     * A failure prints as "error <code>: <message>", a missing method as "not implemented", and
     * anything else as String.valueOf(value), so a null value prints as "null".
     */
    private static void print(String call, PluginHost.Reply reply) {
        reply.await();
        String answer = reply.failed ? "error " + reply.code + ": " + reply.message : reply.notImplemented ? "not implemented" : String.valueOf(reply.value);
        System.out.println(call + " -> " + answer);
    }
}

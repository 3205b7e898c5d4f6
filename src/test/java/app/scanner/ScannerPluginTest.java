/*
 * Runs the scanner plugin inside a Robolectric activity through a test host. Tests grant the
 * camera permission, call "start" on the methods channel, push synthetic YUV frames into the
 * camera provider and read back the events the plugin posts, picking them out by their "name"
 * entry. attach wires the host, the event listener, the activity binding and the camera provider
 * before each test. detach unbinds them so no session carries over. The last tests skip the
 * channel and run the image-writing coroutine directly, with a shared busy flag and rotation
 * holder, and check that each run releases the frame, clears the flag and drops the held bitmap.
 */
package app.scanner;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.Image;
import android.os.Looper;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import app.contacts.MappedFunction;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import io.flutter.embedding.engine.FlutterEngineActivityPluginBinding;
import java.nio.ByteBuffer;
import java.util.*;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import support.ZoomValues;
import testing.Blocking;
import testing.PluginHost;
import testing.PluginHost.Reply;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScannerPluginTest {
    /**
     * Calls go to this channel, while the plugin's answers by event arrive on the separate events
     * channel heard in attach.
     */
    private static final String METHODS = "app.scanner/methods";
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    /**
     * Its lifecycle always reports RESUMED and ignores observers, so anything bound to this owner
     * sees it active from the start and never gets a state change.
     */
    public static class TestActivity extends Activity implements LifecycleOwner {
        private final Lifecycle lifecycle = new Lifecycle() {
            public void addObserver(LifecycleObserver observer) { }
            public void removeObserver(LifecycleObserver observer) { }
            public State getCurrentState() { return State.RESUMED; }
        };

        public Lifecycle getLifecycle() { return lifecycle; }
    }

    /** A camera frame (the host's part): a 320×240 YUV image, white but for the codes drawn side by side in it. */
    public static final class Frame implements ImageProxy {
        final int format;
        final Plane[] planes;
        /**
         * With the default 90° the frame is turned on output, which is why the first test expects
         * a 240×320 image; tests set 0 to keep side-by-side codes as drawn.
         */
        int rotation = 90;
        /**
         * Volatile so that a close made on the plugin's side is seen by the polling loop in
         * settle.
         */
        volatile boolean closed;
        /**
         * The Image view reports the same format, size and planes as the proxy, so code that
         * reaches through getImage reads the same pixels.
         */
        final Image image = new Image() {
            public int getFormat() { return format; }
            public int getWidth() { return 320; }
            public int getHeight() { return 240; }
            public long getTimestamp() { return 0; }
            public int getTransform() { return 0; }
            public int getScalingMode() { return 0; }
            public Plane[] getPlanes() { return planes; }
            public void close() { }
        };

        public Frame(int format, BitMatrix... codes) {
            this.format = format;
            byte[] y = new byte[320 * 240];
            Arrays.fill(y, (byte) 255);
            for (int i = 0; i < codes.length; i++) {
                BitMatrix code = codes[i];
                // Each code is centred in its own equal-width column: for two 150-wide codes the
                // column is 160, so lefts are 0 + (160 − 150) / 2 = 5 and 160 + 5 = 165, and top
                // is (240 − 150) / 2 = 45.
                int left = 320 / codes.length * i + (320 / codes.length - code.getWidth()) / 2;
                int top = (240 - code.getHeight()) / 2;
                for (int r = 0; r < code.getHeight(); r++) {
                    for (int c = 0; c < code.getWidth(); c++) {
                        // A set module becomes black (0) and a clear one white; 255 must be cast
                        // because a Java byte only holds up to 127.
                        y[(top + r) * 320 + left + c] = code.get(c, r) ? 0 : (byte) 255;
                    }
                }
            }
            // The 4:2:0 chroma planes are half width and half height (160×120), and 128 is neutral
            // chroma, so the picture stays grey. U and V share one array.
            byte[] chroma = new byte[160 * 120];
            Arrays.fill(chroma, (byte) 128);
            planes = new Plane[] {new Plane(y, 320), new Plane(chroma, 160), new Plane(chroma, 160)};
        }

        public int getWidth() { return 320; }
        public int getHeight() { return 240; }
        public int getFormat() { return format; }
        public Plane[] getPlanes() { return planes; }
        public Image getImage() { return image; }
        /**
         * The lambda reads rotation when it is asked, so a test may change frame.rotation after
         * building the frame.
         */
        public ImageInfo getImageInfo() { return () -> rotation; }
        public void close() { closed = true; }
    }

    /**
     * One class serves both the Image and the ImageProxy views. Pixel stride 1 means each plane's
     * samples are packed with no gaps.
     */
    static final class Plane extends Image.Plane implements ImageProxy.PlaneProxy {
        final byte[] bytes;
        final int rowStride;

        Plane(byte[] bytes, int rowStride) {
            this.bytes = bytes;
            this.rowStride = rowStride;
        }

        public int getRowStride() { return rowStride; }
        public int getPixelStride() { return 1; }
        /**
         * Each call wraps a new buffer at position 0, so every reader starts at the first byte;
         * all buffers share the one backing array.
         */
        public ByteBuffer getBuffer() { return ByteBuffer.wrap(bytes); }
    }

    /**
     * JUnit makes a new test instance per test, so each test gets a fresh plugin.
     */
    private final ScannerPlugin plugin = new ScannerPlugin();
    private PluginHost host;
    private List<Object> events;
    private TestActivity activity;
    private FlutterEngineActivityPluginBinding binding;
    private ProcessCameraProvider camera;

    @Before
    public void attach() throws Exception {
        host = new PluginHost(plugin);
        events = host.listen("app.scanner/events");
        activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        binding = new FlutterEngineActivityPluginBinding(activity);
        plugin.onAttachedToActivity(binding);
        // The frames that tests deliver through this provider go to whatever analysis the plugin
        // bound on start.
        camera = ProcessCameraProvider.getInstance(activity).get();
    }

    @After
    public void detach() {
        // The plugin detaches first, and then any use cases still bound to the provider are
        // dropped.
        plugin.onDetachedFromActivity();
        camera.unbindAll();
    }

    private void grant() {
        // Granting through the shadow application makes the permission check pass, so start skips
        // the request path.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
    }

    private static BitMatrix qr() throws Exception {
        // A 150×150 matrix encoding "hello" fits inside a 160-wide column even with two codes in a
        // frame.
        return new QRCodeWriter().encode("hello", BarcodeFormat.QR_CODE, 150, 150);
    }

    /** Waits until the frame is released, then lets the main thread send what it was given. */
    private static void settle(Frame frame) {
        // The main looper is idled only after the frame is closed; without that idle, events
        // posted to the main thread would not yet be in the events list.
        PluginHost.idleUntil(() -> frame.closed, "the frame's release");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Map<?, ?>> named(String name) {
        // Every event is assumed to be a map; only those whose "name" matches are kept, in arrival
        // order.
        return events.stream().map(e -> (Map<?, ?>) e).filter(e -> name.equals(e.get("name"))).collect(Collectors.toList());
    }

    // With no formats (every one), a frame holding a QR code reaches Dart as one barcode map with the frame as
    // an upright JPEG (display rotation 0: turned 90°); a frame holding none sends nothing; both are released.
    @Test
    public void scansFramesAndHandsThemOutAsUprightJpegs() throws Exception {
        grant();
        // returnImage asks the plugin to attach a JPEG of the frame to each barcode event.
        assertEquals(true, ((Map<?, ?>) host.call(METHODS, "start", Map.of("returnImage", true)).value()).get("torchable"));
        Frame blank = new Frame(ImageFormat.YUV_420_888);
        Frame code = new Frame(ImageFormat.YUV_420_888, qr());
        // Only the code frame is awaited, and the blank one, delivered first, is checked as closed
        // afterwards.
        camera.deliverFrame(blank);
        camera.deliverFrame(code);
        settle(code);
        assertTrue(blank.closed);
        List<Map<?, ?>> barcodes = named("barcode");
        assertEquals(1, barcodes.size());
        Map<?, ?> event = barcodes.get(0);
        List<?> data = (List<?>) event.get("data");
        assertEquals(1, data.size());
        assertEquals("hello", ((Map<?, ?>) data.get(0)).get("rawValue"));
        assertEquals(Barcode.FORMAT_QR_CODE, ((Map<?, ?>) data.get(0)).get("format"));
        byte[] jpeg = (byte[]) event.get("image");
        Bitmap image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // A 320×240 frame turned by 90° is 240 wide and 320 tall, and both the reported size and
        // the decoded JPEG must match that.
        assertEquals(Arrays.asList(240, 320, 240, 320), Arrays.asList(event.get("width"), event.get("height"), image.getWidth(), image.getHeight()));
    }

    // Two formats build a client restricted to them: of a QR code and a Code 128 side by side (upright) only the
    // QR code is read.
    @Test
    public void formatsRestrictTheClient() throws Exception {
        grant();
        // Code 128 is not in this list, so the client built from it skips that code.
        host.call(METHODS, "start", Map.of("formats", List.of(Barcode.FORMAT_QR_CODE, Barcode.FORMAT_EAN_13))).value();
        Frame frame = new Frame(ImageFormat.YUV_420_888, qr(), new Code128Writer().encode("12", BarcodeFormat.CODE_128, 150, 150));
        frame.rotation = 0;
        camera.deliverFrame(frame);
        settle(frame);
        Map<?, ?> event = named("barcode").get(0);
        List<?> data = (List<?>) event.get("data");
        assertEquals(1, data.size());
        assertEquals(Barcode.FORMAT_QR_CODE, ((Map<?, ?>) data.get(0)).get("format"));
        // returnImage was not set, so the event carries no image key.
        assertFalse(event.containsKey("image"));
    }

    // Without the permission start asks for it; the registered listener takes only its own request's answer,
    // a denial fails the start and removes the listener, a grant starts the camera.
    @Test
    public void startWaitsForThePermissionAnswer() {
        // send rather than call, because the reply stays pending until the permission answer
        // arrives.
        Reply denied = host.send(METHODS, "start", Map.of());
        assertEquals(ScannerPlugin.CAMERA_PERMISSION_REQUEST, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Request code 1 is not the plugin's, so its listener declines it (false) and the start
        // keeps waiting.
        assertFalse(binding.onRequestPermissionsResult(1, CAMERA, new int[] {PERMISSION_GRANTED}));
        assertFalse(denied.done);
        assertTrue(binding.onRequestPermissionsResult(ScannerPlugin.CAMERA_PERMISSION_REQUEST, CAMERA, new int[] {PERMISSION_DENIED}));
        assertEquals("CAMERA_PERMISSION_DENIED", denied.await().code);
        // After the denial the listener is gone, so even its own request code is no longer
        // handled.
        assertFalse(binding.onRequestPermissionsResult(ScannerPlugin.CAMERA_PERMISSION_REQUEST, CAMERA, new int[] {PERMISSION_GRANTED}));

        Reply granted = host.send(METHODS, "start", Map.of());
        grant();
        assertTrue(binding.onRequestPermissionsResult(ScannerPlugin.CAMERA_PERMISSION_REQUEST, CAMERA, new int[] {PERMISSION_GRANTED}));
        assertEquals(true, ((Map<?, ?>) granted.value()).get("torchable"));
    }

    // The torch and zoom observers forward the camera's states (first the current ones) to Dart.
    @Test
    public void torchAndZoomStatesAreForwarded() {
        grant();
        host.call(METHODS, "start", Map.of()).value();
        assertNull(host.call(METHODS, "torch", true).value());
        assertNull(host.call(METHODS, "zoom", 0.5).value());
        // The torch reports 0 first as its current state, then 1 after it is switched on; zoom
        // reports 0.0, then the 0.5 that was set.
        assertEquals(List.of(0, 1), named("torchState").stream().map(e -> e.get("data")).collect(Collectors.toList()));
        assertEquals(List.of(0.0, 0.5), named("zoomScaleState").stream().map(e -> e.get("data")).collect(Collectors.toList()));
    }

    // One session at a time; a refused zoom fails the call; controls only while started; a stopped
    // scanner's camera takes no frames.
    @Test
    public void sessionRules() throws Exception {
        grant();
        host.call(METHODS, "start", Map.of()).value();
        assertEquals("ALREADY_STARTED", host.call(METHODS, "start", Map.of()).code);
        // 1.5 lies outside the 0 to 1 scale that the zoom call takes, as the 0.5 above shows.
        assertEquals("ZOOM_ERROR", host.call(METHODS, "zoom", 1.5).code);
        host.call(METHODS, "stop", null).value();
        assertEquals("NOT_STARTED", host.call(METHODS, "torch", true).code);
        Frame frame = new Frame(ImageFormat.YUV_420_888, qr());
        // The stopped scanner still releases the frame, which settle waits for, but no barcode
        // event follows.
        camera.deliverFrame(frame);
        settle(frame);
        assertTrue(named("barcode").isEmpty());
    }

    // MappedFunction 3: a zoom state set as a ratio is forwarded as its place between the limits in 1/ratio,
    // clamped, and 0 when the limits are equal.
    @Test
    public void zoomRatioIsForwardedAsLinearZoom() {
        List<Object> values = new ArrayList<>();
        // The callback returns Unit because add on an ArrayList always returns true.
        FunctionObserver observer = new FunctionObserver(new MappedFunction(3, v -> values.add(v) ? Unit.INSTANCE : null));
        // As (ratio, min, max): (1/1 − 1/2) / (1/1 − 1/4) = 0.5 / 0.75 ≈ 0.6667. Ratio 8 gives
        // 0.875 / 0.75 ≈ 1.17, which is clamped to 1.0.
        observer.onChanged(new ZoomValues(2f, 1f, 4f));
        observer.onChanged(new ZoomValues(8f, 1f, 4f));
        observer.onChanged(new ZoomValues(1f, 1f, 1f));
        assertEquals(0.6667, (Double) values.get(0), 1e-3);
        assertEquals(List.of(1.0, 0.0), values.subList(1, 3));
    }

    /**
     * It starts true, and write asserts that the coroutine leaves it false.
     */
    private final AtomicBoolean busy = new AtomicBoolean(true);
    private final List<Object> written = new ArrayList<>();
    /**
     * One holder is shared by both write tests; heldBitmapIsTurnedAndMirrored sets its current
     * rotation before writing.
     */
    private final RotationInfo rotation = new RotationInfo();

    private void write(Frame frame, Ref.ObjectRef held, boolean mirrored) {
        // On success written gets jpeg, width and height (three entries); on error it gets only
        // the message.
        ImageWriteState state = new ImageWriteState(rotation, mirrored,
                (barcodes, jpeg, width, height) -> written.addAll(List.of(jpeg, width, height)), written::add);
        // Blocking.run drives the coroutine to completion on this thread before the checks below.
        Blocking.run((Function2) new ImageWriteCoroutine(held, frame, state, new ArrayList<>(), busy, null, 0));
        assertTrue(frame.closed);
        assertFalse(busy.get());
        assertNull(held.element);
    }

    // A frame that cannot be turned into a bitmap reaches the error callback, and is released all the same.
    @Test
    public void unconvertibleFrameReachesTheErrorCallback() {
        write(new Frame(ImageFormat.PRIVATE), new Ref.ObjectRef(), false);
        assertEquals(List.of("Unsupported frame format: " + ImageFormat.PRIVATE), written);
    }

    // A bitmap already held is used instead of the frame; it is turned by the current rotation (180° for a
    // device held landscape right) and a front camera's frame is mirrored: the left half comes out on the left.
    @Test
    public void heldBitmapIsTurnedAndMirrored() {
        // A 32×16 bitmap: the left 16×16 half is red and the right half blue.
        Bitmap bitmap = Bitmap.createBitmap(32, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        Ref.ObjectRef held = new Ref.ObjectRef();
        held.element = bitmap;
        rotation.setCurrent(new ImageRotation(Orientation.LANDSCAPE_RIGHT));
        write(new Frame(ImageFormat.PRIVATE), held, true);
        byte[] jpeg = (byte[]) written.get(0);
        Bitmap image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // A 180° turn keeps the 32×16 size.
        assertEquals(List.of(32, 16), written.subList(1, 3));
        // Traced: 180° puts the red half on the right, and mirroring flips it back to the left, so
        // x = 4 is red and x = 27 blue. The 200 threshold allows for JPEG loss.
        assertTrue(Color.red(image.getPixel(4, 8)) > 200 && Color.blue(image.getPixel(27, 8)) > 200);
    }
}

/*
 * The scanner's camera session. start builds the barcode client from the options (through
 * scannerFactory, ScanPipelineFunction 0), binds an ImageAnalysis to the chosen camera and
 * reports torch and zoom changes (FunctionObserver over MappedFunction 2 and 3). Each frame the
 * analyzer takes (one at a time; frames arriving while one is in work are closed unread) is
 * wrapped as an InputImage by MediaImageConverter and scanned. Found barcodes pass through
 * MappedFunction's barcode branch to the listener, alone or, when images are wanted, with the
 * frame as a rotated JPEG (ImageWriteCoroutine job 0). Every path ends by releasing the frame.
 */
package app.scanner;

import android.content.Context;
import android.media.Image;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.lifecycle.LifecycleOwner;

import app.contacts.MappedFunction;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.camera.core.ImageProxy;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

public final class ScannerHolder implements ImageAnalysis.Analyzer {
    /**
     * What the session reports: barcodes (as maps, with the JPEG frame and its size when images
     * are wanted), torch states and failures.
     */
    public interface Listener {
        void onBarcodes(List barcodes, byte[] image, Integer width, Integer height);

        void onTorchState(int state);

        void onZoomScale(double linearZoom);

        void onError(String message);
    }

    public final Context context;
    public final Listener listener;
    /**
     * Builds the barcode client from nullable options (ScanPipelineFunction 0).
     */
    public final Function1 scannerFactory = new ScanPipelineFunction(1, this, ScannerHolder.class, "createScanner", "createScanner(Lcom/google/mlkit/vision/barcode/BarcodeScannerOptions;)Lcom/google/mlkit/vision/barcode/BarcodeScanner;", 0, 0, 0);
    public final RotationInfo rotationInfo = new RotationInfo();
    public final AtomicBoolean busy = new AtomicBoolean();

    private final ExecutorService analysisExecutor = Executors.newSingleThreadExecutor();
    private final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getDefault()));
    private BarcodeScanner scanner;
    private ProcessCameraProvider cameraProvider;
    private ImageAnalysis imageAnalysis;
    private Camera camera;
    private FunctionObserver torchObserver;
    private FunctionObserver zoomObserver;
    private ImageWriteState imageWriteState;
    private boolean returnImage;

    public ScannerHolder(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public synchronized boolean isStarted() {
        return camera != null;
    }

    public synchronized BarcodeScanner getScanner() {
        return scanner;
    }

    public synchronized Camera getCamera() {
        return camera;
    }

    /**
     * Starts scanning with the camera facing lensFacing (CameraSelector.LENS_FACING_*); options may
     * be null for every format. A front camera's frames are mirrored when handed out as images.
     */
    public synchronized void start(ProcessCameraProvider provider, LifecycleOwner owner, BarcodeScannerOptions options, int lensFacing, boolean returnImage) {
        if (camera != null) {
            throw new IllegalStateException("The scanner is already started");
        }
        this.scanner = (BarcodeScanner) scannerFactory.invoke(options);
        this.returnImage = returnImage;
        this.imageWriteState = new ImageWriteState(rotationInfo, lensFacing == CameraSelector.LENS_FACING_FRONT,
                (barcodes, jpeg, width, height) -> listener.onBarcodes(barcodes, jpeg, width, height),
                listener::onError);
        this.imageAnalysis = new ImageAnalysis.Builder().setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build();
        imageAnalysis.setAnalyzer(analysisExecutor, this);
        this.cameraProvider = provider;
        this.camera = provider.bindToLifecycle(owner, new CameraSelector.Builder().requireLensFacing(lensFacing).build(), imageAnalysis);
        if (camera.getCameraInfo().hasFlashUnit()) {
            torchObserver = new FunctionObserver(new MappedFunction(2, state -> {
                listener.onTorchState((Integer) state);
                return Unit.INSTANCE;
            }));
            camera.getCameraInfo().getTorchState().observeForever(torchObserver);
        }
        zoomObserver = new FunctionObserver(new MappedFunction(3, linearZoom -> {
            listener.onZoomScale((Double) linearZoom);
            return Unit.INSTANCE;
        }));
        camera.getCameraInfo().getZoomState().observeForever(zoomObserver);
    }

    public synchronized void stop() {
        if (camera == null) {
            return;
        }
        if (torchObserver != null) {
            camera.getCameraInfo().getTorchState().removeObserver(torchObserver);
            torchObserver = null;
        }
        camera.getCameraInfo().getZoomState().removeObserver(zoomObserver);
        zoomObserver = null;
        imageAnalysis.clearAnalyzer();
        cameraProvider.unbind(imageAnalysis);
        scanner.close();
        camera = null;
        imageAnalysis = null;
        scanner = null;
    }

    @Override
    public void analyze(ImageProxy imageProxy) {
        BarcodeScanner currentScanner;
        ImageWriteState writeState;
        boolean wantImage;
        synchronized (this) {
            currentScanner = scanner;
            writeState = imageWriteState;
            wantImage = returnImage;
        }
        if (currentScanner == null || !busy.compareAndSet(false, true)) {
            imageProxy.close();
            return;
        }
        Ref.ObjectRef bitmapRef = new Ref.ObjectRef();
        Image mediaImage = imageProxy.getImage();
        if (mediaImage == null) {
            ImageWriteState.release(busy, bitmapRef, imageProxy);
            return;
        }
        InputImage inputImage = (InputImage) MediaImageConverter.FROM_MEDIA_IMAGE.invoke(mediaImage, imageProxy.getImageInfo().getRotationDegrees());
        currentScanner.process(inputImage).addOnSuccessListener(barcodes -> {
            if (barcodes.isEmpty()) {
                ImageWriteState.release(busy, bitmapRef, imageProxy);
                return;
            }
            new MappedFunction(4, mapped -> {
                if (wantImage) {
                    BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                            new ImageWriteCoroutine(bitmapRef, imageProxy, writeState, (ArrayList) mapped, busy, null, 0));
                } else {
                    listener.onBarcodes((List) mapped, null, null, null);
                    ImageWriteState.release(busy, bitmapRef, imageProxy);
                }
                return Unit.INSTANCE;
            }).invoke(barcodes);
        }).addOnFailureListener(e -> {
            listener.onError(e.getLocalizedMessage() == null ? e.toString() : e.getLocalizedMessage());
            ImageWriteState.release(busy, bitmapRef, imageProxy);
        });
    }
}

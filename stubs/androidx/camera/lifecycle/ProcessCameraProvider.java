// Stand-in for CameraX's ProcessCameraProvider (androidx.camera.lifecycle), the camera device being the host:
// one provider per process binds use cases to a camera chosen by a CameraSelector. The bound camera keeps a
// torch state (when it has a flash unit, a back camera here) and a zoom state (ratio 1 to 8); the host hands its frames to deliverFrame, which
// passes each one to the bound ImageAnalysis use cases.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.UseCase;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import support.ZoomValues;

import androidx.camera.core.ImageProxy;

public final class ProcessCameraProvider {
    private static ProcessCameraProvider instance;

    private final List<UseCase> bound = new ArrayList<>();
    private BoundCamera camera;

    private ProcessCameraProvider() {
    }

    public static synchronized ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        if (instance == null) {
            instance = new ProcessCameraProvider();
        }
        return Futures.immediateFuture(instance);
    }

    public synchronized Camera bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector, UseCase... useCases) {
        if (camera != null && camera.lensFacing != cameraSelector.getLensFacing()) {
            throw new IllegalArgumentException("Use cases are already bound to another camera");
        }
        if (camera == null) {
            camera = new BoundCamera(cameraSelector.getLensFacing(), cameraSelector.getLensFacing() == CameraSelector.LENS_FACING_BACK);
        }
        bound.addAll(Arrays.asList(useCases));
        return camera;
    }

    public synchronized boolean isBound(UseCase useCase) {
        return bound.contains(useCase);
    }

    public synchronized void unbind(UseCase... useCases) {
        bound.removeAll(Arrays.asList(useCases));
        if (bound.isEmpty()) {
            camera = null;
        }
    }

    public synchronized void unbindAll() {
        bound.clear();
        camera = null;
    }

    // The camera host's entry: one frame from the bound camera, or closed at once when nothing is bound.
    public void deliverFrame(ImageProxy frame) {
        List<ImageAnalysis> analyses = new ArrayList<>();
        synchronized (this) {
            for (UseCase useCase : bound) {
                if (useCase instanceof ImageAnalysis) {
                    analyses.add((ImageAnalysis) useCase);
                }
            }
        }
        if (analyses.isEmpty()) {
            frame.close();
            return;
        }
        for (ImageAnalysis analysis : analyses) {
            analysis.deliver(frame);
        }
    }

    private static final class BoundCamera implements Camera, CameraInfo, CameraControl {
        static final float MIN_ZOOM = 1.0f;
        static final float MAX_ZOOM = 8.0f;
        final int lensFacing;
        final boolean flashUnit;
        final MutableLiveData<Integer> torchState = new MutableLiveData<>(0);
        final MutableLiveData<ZoomValues> zoomState = new MutableLiveData<>(new ZoomValues(MIN_ZOOM, MIN_ZOOM, MAX_ZOOM, 0.0f));

        BoundCamera(int lensFacing, boolean flashUnit) {
            this.lensFacing = lensFacing;
            this.flashUnit = flashUnit;
        }

        @Override
        public CameraInfo getCameraInfo() {
            return this;
        }

        @Override
        public CameraControl getCameraControl() {
            return this;
        }

        @Override
        public boolean hasFlashUnit() {
            return flashUnit;
        }

        @Override
        public LiveData<Integer> getTorchState() {
            return torchState;
        }

        @Override
        public LiveData<ZoomValues> getZoomState() {
            return zoomState;
        }

        @Override
        public ListenableFuture<Void> enableTorch(boolean torch) {
            if (!flashUnit) {
                return Futures.immediateFailedFuture(new IllegalStateException("No flash unit"));
            }
            torchState.setValue(torch ? 1 : 0);
            return Futures.immediateFuture(null);
        }

        @Override
        public ListenableFuture<Void> setLinearZoom(float linearZoom) {
            if (linearZoom < 0.0f || linearZoom > 1.0f) {
                return Futures.immediateFailedFuture(new IllegalArgumentException("Requested linearZoom " + linearZoom + " is not within valid range [0, 1]"));
            }
            // The ratio whose inverse lies linearZoom of the way from 1/min to 1/max.
            float ratio = 1.0f / (1.0f / MIN_ZOOM - linearZoom * (1.0f / MIN_ZOOM - 1.0f / MAX_ZOOM));
            zoomState.setValue(new ZoomValues(ratio, MIN_ZOOM, MAX_ZOOM, linearZoom));
            return Futures.immediateFuture(null);
        }
    }
}

/*
 * Stand-in for camera2-pipe's camera open request, the camera being the host: open asks Android's
 * CameraManager for the device and moves states from Unopened to Open, or to Closed with an error
 * when the device fails or disconnects; close closes the device and ends in Closed. await (which
 * launches CameraSuspendLambda 6) answers the OpenResult once the state leaves Unopened.
 */
package backend;

import android.annotation.SuppressLint;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Handler;

import app.camera.CameraError;
import app.media.CameraState;
import app.media.CameraStateClosed;
import camera.flow.CameraSuspendLambda;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class CameraOpenRequest {
    public final String cameraId;
    public final MutableStateFlow<CameraState> states = StateFlowKt.MutableStateFlow(CameraStateUnopened.INSTANCE);
    private volatile CameraDevice device;

    public CameraOpenRequest(String cameraId) {
        this.cameraId = cameraId;
    }

    @SuppressLint("MissingPermission")
    public void open(CameraManager cameraManager, Handler handler) {
        try {
            cameraManager.openCamera(this.cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    device = camera;
                    states.setValue(new CameraStateOpen(camera));
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    camera.close();
                    states.setValue(new CameraStateClosed(new CameraError(CameraError.ERROR_CAMERA_DISCONNECTED)));
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    camera.close();
                    states.setValue(new CameraStateClosed(new CameraError(error)));
                }
            }, handler);
        } catch (CameraAccessException | IllegalArgumentException | SecurityException e) {
            states.setValue(new CameraStateClosed(new CameraError(CameraError.ERROR_CAMERA_DISCONNECTED)));
        }
    }

    // Answers the OpenResult (CameraSuspendLambda 6).
    public Deferred await(CoroutineScope scope) {
        return BuildersKt.async(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (kotlin.jvm.functions.Function2) new CameraSuspendLambda(this, null, 6));
    }

    public void close() {
        CameraDevice opened = this.device;
        this.device = null;
        if (opened != null) {
            this.states.setValue(new CameraStateClosing(null));
            opened.close();
        }
        if (!(this.states.getValue() instanceof CameraStateClosed)) {
            this.states.setValue(new CameraStateClosed(null));
        }
    }
}

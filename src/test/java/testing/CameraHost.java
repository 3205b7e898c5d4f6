/*
 * Gives Robolectric tests a CameraManager whose shadow lists cameras built with chosen
 * auto-exposure, autofocus and white-balance modes, plus a handler on its own started thread for
 * camera callbacks; quit stops that thread.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.HandlerThread;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/** The camera host under Robolectric: a CameraManager listing cameras, and a thread for their callbacks. */
public final class CameraHost {
    public final Context context = RuntimeEnvironment.getApplication();
    public final CameraManager cameraManager = context.getSystemService(CameraManager.class);
    public final Handler handler;

    public CameraHost() {
        HandlerThread thread = new HandlerThread("camera-host");
        thread.start();
        // The handler posts to the new thread's looper, so callbacks given this handler run off
        // the main looper.
        handler = new Handler(thread.getLooper());
    }

    public void addCamera(String id) {
        // Defaults are AE on (1), AF continuous picture (4) and AWB auto (1).
        addCamera(id, new int[] {1}, new int[] {4}, new int[] {1});
    }

    /** Adds a camera listing the given AE, AF and AWB modes; returns its characteristics. */
    public CameraCharacteristics addCamera(String id, int[] ae, int[] af, int[] awb) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        shadow.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES, ae);
        shadow.set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, af);
        shadow.set(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES, awb);
        shadowOf(cameraManager).addCamera(id, characteristics);
        return characteristics;
    }

    public void quit() {
        // quitSafely still runs messages already due, then ends the thread's loop.
        handler.getLooper().quitSafely();
    }
}

/*
 * Answers whether a camera session configuration is supported, as a SupportQueryResult. A checker either
 * asks a camera device setup directly or, given a list, asks each checker in the list in order and
 * returns the first answer whose supported is not 0.
 */
package app.camera.session;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.SessionConfiguration;

import androidx.camera.featurecombinationquery.CameraDeviceSetupCompat.SupportQueryResult;

import java.util.ArrayList;
import java.util.Iterator;

public final class SessionSupportChecker {

    // 0: asks a list of checkers in turn, 1: asks a camera device setup.
    public final int mode;
    public final Object target;

    public SessionSupportChecker(CameraManager cameraManager, String cameraId) throws CameraAccessException {
        this.mode = 1;
        // getCameraDeviceSetup can throw CameraAccessException, which this constructor passes on.
        this.target = cameraManager.getCameraDeviceSetup(cameraId);
    }

    public final SupportQueryResult check(SessionConfiguration configuration) throws CameraAccessException {
        switch (this.mode) {
            case 0:
                Iterator it = ((ArrayList) this.target).iterator();
                while (it.hasNext()) {
                    SupportQueryResult result = ((SessionSupportChecker) it.next()).check(configuration);
                    // A result of 0 lets the next checker answer; an empty list, or one where
                    // every checker gives 0, yields SupportQueryResult(0).
                    if (result.supported != 0) {
                        return result;
                    }
                }
                return new SupportQueryResult(0);
            default:
                // A supported configuration gives 1 and an unsupported one gives 2, so this branch
                // never gives 0.
                int support = ((CameraDevice.CameraDeviceSetup) this.target)
                        .isSessionConfigurationSupported(configuration) ? 1 : 2;
                String property = System.getProperty("ro.build.date.utc");
                if (property != null) {
                    try {
                        Long.parseLong(property);
                    } catch (NumberFormatException ignored) {
                    }
                }
                return new SupportQueryResult(support);
        }
    }

    public SessionSupportChecker(ArrayList list) {
        this.mode = 0;
        this.target = list;
    }
}

/*
 * Tests SessionSupportChecker against a shadowed CameraManager whose device setup is scripted per
 * camera id. A checker for one device turns the setup's yes or no into 1 or 2. A checker built
 * from a list asks its members in order and answers with the first non-zero result, and an empty
 * list answers 0.
 */
package app.camera.session;

import static org.junit.Assert.*;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.SessionConfiguration;
import java.util.*;
import java.util.concurrent.Executor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraManager;

/**
 * Registering the shadow makes getSystemService(CameraManager.class) in device() return a manager
 * backed by SetupCameraManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SessionSupportCheckerTest.SetupCameraManager.class)
public class SessionSupportCheckerTest {
    /** The camera host's device setup: camera "0" takes regular sessions only, camera "1" none. */
    @Implements(CameraManager.class)
    public static class SetupCameraManager extends ShadowCameraManager {
        @Implementation
        protected CameraDevice.CameraDeviceSetup getCameraDeviceSetup(String id) {
            return new CameraDevice.CameraDeviceSetup() {
                @Override
                public boolean isSessionConfigurationSupported(SessionConfiguration configuration) {
                    // Only camera "0" with a regular session is supported; a high-speed session
                    // and any session on camera "1" are not.
                    return id.equals("0") && configuration.getSessionType() == SessionConfiguration.SESSION_REGULAR;
                }

                // Not asked by the checker.
                @Override
                public CaptureRequest.Builder createCaptureRequest(int template) {
                    return null;
                }

                @Override
                public CameraCharacteristics getSessionCharacteristics(SessionConfiguration configuration) {
                    return null;
                }

                @Override
                public void openCamera(Executor executor, CameraDevice.StateCallback callback) {
                }

                @Override
                public String getId() {
                    return id;
                }
            };
        }
    }

    /**
     * No outputs, executor or callback are given, because the scripted setup looks only at the
     * session type.
     */
    private static SessionConfiguration session(int type) {
        return new SessionConfiguration(type, Collections.emptyList(), null, null);
    }

    private static SessionSupportChecker device(String id) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        return new SessionSupportChecker(context.getSystemService(CameraManager.class), id);
    }

    // The device's setup answers supported (1) or unsupported (2).
    @Test
    public void deviceAnswersSupportedOrUnsupported() throws Exception {
        assertEquals(1, device("0").check(session(SessionConfiguration.SESSION_REGULAR)).supported);
        assertEquals(2, device("0").check(session(SessionConfiguration.SESSION_HIGH_SPEED)).supported);
    }

    // A list answers with its first checker's non-zero result; an empty list gives 0.
    @Test
    public void listTakesFirstDefiniteAnswer() throws Exception {
        SessionSupportChecker inner = new SessionSupportChecker(new ArrayList());
        SessionSupportChecker list = new SessionSupportChecker(
                new ArrayList(Arrays.asList(inner, device("1"), device("0"))));
        assertEquals(0, inner.check(session(SessionConfiguration.SESSION_REGULAR)).supported);
        // The empty inner checker answers 0, so the list moves on. device("1") then answers 2,
        // which is non-zero, so the result is 2 rather than the 1 that device("0") would give.
        assertEquals(2, list.check(session(SessionConfiguration.SESSION_REGULAR)).supported);
    }
}

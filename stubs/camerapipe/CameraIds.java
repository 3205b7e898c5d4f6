// Stand-in for camera-core's CameraIdentifier.create: a blank id is refused.
package camerapipe;

import cameracore.CameraIdentifier;

public final class CameraIds {
    private CameraIds() {
    }

    public static CameraIdentifier create(String cameraId, Object physicalId, Object extra) {
        if (cameraId == null || cameraId.trim().isEmpty()) {
            throw new IllegalArgumentException("Camera id must not be blank");
        }
        return new CameraIdentifier(cameraId, physicalId != null ? physicalId : extra);
    }
}

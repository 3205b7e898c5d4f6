// Stand-in for camera-pipe-integration's 3A mode helpers: the AE mode a camera supports for a
// wanted one, and the AF and AWB modes it lists.
package app.platform;

import java.util.Collection;

import cameraprops.CameraMetadata;

public final class CameraModes {
    private CameraModes() {
    }

    // The wanted AE mode when listed; else ON (1) when listed; else OFF (0). A camera listing no
    // AE modes is taken to support the wanted one.
    public static Integer aeModeFor(CameraMetadata metadata, int aeMode) {
        if (metadata.aeModes.isEmpty() || metadata.aeModes.contains(aeMode)) {
            return aeMode;
        }
        return metadata.aeModes.contains(1) ? 1 : 0;
    }

    public static Collection<Integer> afModes(CameraMetadata metadata) {
        return metadata.afModes;
    }

    public static Collection<Integer> awbModes(CameraMetadata metadata) {
        return metadata.awbModes;
    }
}

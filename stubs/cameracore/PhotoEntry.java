// Stand-in for camera-core's UseCase: its session config.
package cameracore;

import cameraconfig.ResolvedConfig;

public final class PhotoEntry {
    public final ResolvedConfig config;

    public PhotoEntry(ResolvedConfig config) {
        this.config = config;
    }
}

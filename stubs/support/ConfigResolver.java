/*
 * Stand-in for camera-pipe-integration's SessionConfigAdapter (SurfaceSetupTask's
 * SurfaceSessionConfig): the use cases' configs merged and checked (validation) and the resulting
 * session config (resolved), both made on first use; apply takes a camera config as the one the
 * session is built for; surfaces that failed are reported back and kept.
 */
package support;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import cameraconfig.CameraConfig;
import cameraconfig.ConfigCombiner;
import cameraconfig.ResolvedConfig;
import androidx.camera.core.UseCase;
import capture.DeferrableSurface;
import kotlin.Lazy;
import kotlin.LazyKt;

public final class ConfigResolver {
    public final Set useCases;
    public final boolean isPrimary;
    public final Lazy<ConfigCombiner> validation;
    public final List<DeferrableSurface> invalidSurfaces = new CopyOnWriteArrayList<>();
    public final Lazy<ResolvedConfig> resolved;
    public volatile CameraConfig cameraConfig;

    public ConfigResolver(Set useCases, boolean isPrimary) {
        this.useCases = useCases;
        this.isPrimary = isPrimary;
        this.validation = LazyKt.lazy(() -> {
            ConfigCombiner builder = new ConfigCombiner();
            for (Object useCase : useCases) {
                builder.add(((UseCase) useCase).config);
            }
            return builder;
        });
        this.resolved = LazyKt.lazy(() -> this.validation.getValue().build());
    }

    public void apply(CameraConfig config) {
        this.cameraConfig = config;
    }

    public void reportInvalidSurface(DeferrableSurface surface) {
        this.invalidSurfaces.add(surface);
    }
}

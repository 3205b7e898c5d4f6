/*
 * Stand-in for the generated camera2-pipe graph component's SwitchingProvider: entry id of the
 * table CameraGraph builds for the config's camera (else the first the CameraManager lists): its
 * scope, Handler and Executor, metadata, open request (opened by entry 10), 3A control and capture
 * session, state monitor, closer, session, surface manager, holder, config resolver and listeners.
 * Entries 3, 7 and 8 are reached through the graph's delegates.
 */
package app.camera;

import android.hardware.camera2.CameraManager;
import android.os.Handler;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import app.http.CameraHolder;
import app.http.CameraProperties;
import app.http.CaptureSession;
import app.http.ControlState;
import app.media.ListenerGroup;
import backend.CameraCloser;
import backend.CameraOpenRequest;
import backend.CameraSession;
import backend.CameraStateMonitor;
import camerapipe.UseCaseSurfaceManager;
import cameraprops.CameraMetadata;
import dagger.internal.Provider;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.ExecutorsKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;
import support.ConfigResolver;

public final class GraphSwitchingProvider implements Provider<Object> {
    public final int id;
    public final int component;
    public final CameraModule module;
    public final CameraGraph graph;

    public GraphSwitchingProvider(int id, int component, CameraModule module, CameraGraph graph) {
        this.id = id;
        this.component = component;
        this.module = module;
        this.graph = graph;
    }

    @Override
    public Object get() {
        CameraModule m = this.module;
        CameraGraph g = this.graph;
        switch (this.id) {
            case 0:
                return g.config;
            case 1: {
                Job parent = ((CoroutineScope) m.provider12.get()).getCoroutineContext().get(Job.Key);
                return CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(parent)
                        .plus(ExecutorsKt.from((Executor) g.provider4.get())));
            }
            case 2:
                return m.provider3.get();
            case 3:
                return new ControlState((CoroutineScope) g.provider1.get(), (CameraProperties) g.provider9.get());
            case 4:
                return m.provider5.get();
            case 5: {
                if (g.config != null && g.config.camera != null) {
                    return g.config.camera;
                }
                List cameraIds = (List) m.provider17.get();
                if (cameraIds.isEmpty()) {
                    throw new IllegalStateException("No camera is available");
                }
                return cameraIds.get(0);
            }
            case 6:
                return ((Map) m.provider18.get()).get(g.provider5.get());
            case 7:
                return new CameraOpenRequest((String) g.provider5.get());
            case 8:
                return new CaptureSession();
            case 9:
                return new CameraProperties((CameraMetadata) g.provider6.get());
            case 10: {
                CameraOpenRequest request = (CameraOpenRequest) g.delegate7.get();
                request.open((CameraManager) m.provider2.get(), (Handler) g.provider2.get());
                return request.await((CoroutineScope) g.provider1.get());
            }
            case 11:
                return new CameraStateMonitor(((CameraOpenRequest) g.delegate7.get()).states);
            case 12:
                return new CameraCloser((CameraOpenRequest) g.delegate7.get());
            case 13:
                return new CameraSession();
            case 14:
                return new UseCaseSurfaceManager();
            case 15:
                return new CameraHolder((Executor) g.provider4.get());
            case 16:
                return new ConfigResolver(new LinkedHashSet<>(), true);
            case 17:
                return new ListenerGroup();
            default:
                throw new AssertionError(this.id);
        }
    }
}

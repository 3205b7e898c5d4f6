/*
 * Stand-in for the generated camera2-pipe app component's SwitchingProvider: entry id of the
 * table CameraModule builds (context, lifetime, CameraManager, the camera2 Handler and Executor,
 * the shared executors, dispatchers and scopes, backends, camera ids and metadata, the device
 * setup checker and the presence source). Threads and scopes are stopped by the lifetime (1).
 * scoped(module, id) is the entry made once, through DoubleCheck.
 */
package app.camera;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.camera.session.SessionSupportChecker;
import app.media.ListenerGroup;
import androidx.camera.camera2.pipe.core.AndroidPriorityThreadFactory;
import androidx.camera.camera2.pipe.core.AndroidThreads;
import androidx.camera.camera2.pipe.internal.CameraPipeLifetime;
import androidx.camera.camera2.pipe.internal.CameraPipeLifetime.ShutdownType;
import backend.Camera2Backend;
import backends.CameraBackends;
import cameraprops.CameraMetadata;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.ExecutorsKt;
import kotlinx.coroutines.SupervisorKt;
import presence.CameraPresenceSource;

public final class ModuleSwitchingProvider implements Provider<Object> {
    public final int id;
    public final CameraModule module;

    public ModuleSwitchingProvider(int id, CameraModule module) {
        this.id = id;
        this.module = module;
    }

    public static Provider<Object> scoped(CameraModule module, int id) {
        return DoubleCheck.provider(new ModuleSwitchingProvider(id, module));
    }

    @Override
    public Object get() {
        CameraModule m = this.module;
        switch (this.id) {
            case 0:
                return m.getContext();
            case 1:
                return new CameraPipeLifetime();
            case 2:
                return ((Context) m.provider0.get()).getSystemService(CameraManager.class);
            case 3:
                return new ThreadProvider(m.threadConfig, (CameraPipeLifetime) m.provider1.get(), 0).invoke();
            case 4:
                return new ThreadProvider(m.threadConfig, (CameraPipeLifetime) m.provider1.get(), 1);
            case 5:
                return ((ThreadProvider) m.provider4.get()).invoke();
            case 6:
                return pool(m.threadConfig.poolThreadCount, "CXCP-Lightweight", m.threadConfig.defaultThreadPriority);
            case 7:
                return pool(m.threadConfig.baseThreadCount, "CXCP-BG", m.threadConfig.defaultThreadPriority);
            case 8: {
                ExecutorService executor = Executors.newCachedThreadPool(
                        new AndroidPriorityThreadFactory(m.threadConfig.defaultThreadPriority, AndroidThreads.withPrefix(AndroidThreads.factory, "CXCP-IO")));
                ((CameraPipeLifetime) m.provider1.get()).addShutdownAction(ShutdownType.THREAD, new ShutdownAction(21, executor));
                return executor;
            }
            case 9:
                return ExecutorsKt.from((ExecutorService) m.provider6.get());
            case 10:
                return ExecutorsKt.from((ExecutorService) m.provider7.get());
            case 11:
                return ExecutorsKt.from((ExecutorService) m.provider8.get());
            case 12:
                return scope((CoroutineDispatcher) m.provider9.get());
            case 13:
                return scope(ExecutorsKt.from((Executor) m.provider5.get()));
            case 14:
                return new CameraPresenceSource((CameraManager) m.provider2.get());
            case 15:
                return new Camera2Backend((CoroutineScope) m.provider13.get(), (CoroutineScope) m.provider12.get());
            case 16: {
                CameraBackends backends = new CameraBackends();
                backends.backendMap.put("CXCP-Camera2", (Camera2Backend) m.provider15.get());
                return backends;
            }
            case 17:
                try {
                    return Arrays.asList(((CameraManager) m.provider2.get()).getCameraIdList());
                } catch (CameraAccessException e) {
                    throw new IllegalStateException("Camera ids are not available", e);
                }
            case 18: {
                Map<String, CameraMetadata> metadata = new LinkedHashMap<>();
                CameraManager cameraManager = (CameraManager) m.provider2.get();
                for (Object cameraId : (List) m.provider17.get()) {
                    try {
                        metadata.put((String) cameraId, new CameraMetadata(cameraManager.getCameraCharacteristics((String) cameraId)));
                    } catch (CameraAccessException e) {
                        throw new IllegalStateException("Camera " + cameraId + " is not available", e);
                    }
                }
                return metadata;
            }
            case 19: {
                ArrayList<SessionSupportChecker> checkers = new ArrayList<>();
                CameraManager cameraManager = (CameraManager) m.provider2.get();
                for (Object cameraId : (List) m.provider17.get()) {
                    try {
                        if (cameraManager.isCameraDeviceSetupSupported((String) cameraId)) {
                            checkers.add(new SessionSupportChecker(cameraManager, (String) cameraId));
                        }
                    } catch (CameraAccessException | IllegalArgumentException e) {
                        // A camera that cannot be asked adds no checker.
                    }
                }
                return new SessionSupportChecker(checkers);
            }
            case 20:
                return m.threadConfig;
            case 21:
                return m.threadConfig.cameraSource;
            case 22:
                return new ListenerGroup();
            case 23: {
                // Shuts the backends down before the lifetime stops threads and scopes.
                CameraPipeLifetime lifetime = (CameraPipeLifetime) m.provider1.get();
                CameraBackends backends = (CameraBackends) m.provider16.get();
                lifetime.addShutdownAction(ShutdownType.CAMERA, () -> {
                    for (Camera2Backend backend : backends.backendMap.values()) {
                        backend.shutdown();
                    }
                });
                return lifetime;
            }
            default:
                throw new AssertionError(this.id);
        }
    }

    private ExecutorService pool(int threads, String prefix, int priority) {
        ExecutorService executor = Executors.newFixedThreadPool(threads, new AndroidPriorityThreadFactory(priority, AndroidThreads.withPrefix(AndroidThreads.factory, prefix)));
        ((CameraPipeLifetime) this.module.provider1.get()).addShutdownAction(ShutdownType.THREAD, new ShutdownAction(21, executor));
        return executor;
    }

    private CoroutineScope scope(CoroutineContext dispatcher) {
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob((kotlinx.coroutines.Job) null).plus(dispatcher));
        ((CameraPipeLifetime) this.module.provider1.get()).addShutdownAction(ShutdownType.SCOPE, () -> CoroutineScopeKt.cancel(scope, null));
        return scope;
    }
}

/*
 * Stand-in for camera2-pipe's CameraGraph.Session as the request control uses it (the camera
 * being the host): update3A applies AE/AF/AWB parameters (and regions) to the session's current
 * 3A settings and answers a Deferred completed once applied; cancelFocus sends the AF cancel
 * trigger. Closing it releases the holder's lease; after shutdown it refuses updates.
 */
package app.http;

import android.hardware.camera2.CaptureRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlinx.coroutines.CompletableDeferredKt;
import kotlinx.coroutines.Deferred;

public final class CaptureSession implements AutoCloseable {
    public enum Result3A {
        OK,
        SUBMIT_FAILED
    }

    private final Map<Object, Object> current3A = new LinkedHashMap<>();
    private final List<Map<Object, Object>> updates = new ArrayList<>();
    private boolean shutDown;
    // Set by the graph that leased this session; run once on close.
    public volatile Runnable onRelease;

    public synchronized Deferred update3A(Map parameters, RequestPriority priority, UpdateMode mode) {
        if (this.shutDown) {
            throw new IllegalStateException("Capture session is closed");
        }
        this.current3A.putAll(parameters);
        this.updates.add(new LinkedHashMap<Object, Object>(parameters));
        return CompletableDeferredKt.CompletableDeferred(Result3A.OK);
    }

    public synchronized Deferred cancelFocus() {
        if (this.shutDown) {
            return CompletableDeferredKt.CompletableDeferred(Result3A.SUBMIT_FAILED);
        }
        Map<Object, Object> trigger = new LinkedHashMap<>();
        trigger.put(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
        this.updates.add(trigger);
        return CompletableDeferredKt.CompletableDeferred(Result3A.OK);
    }

    public synchronized Map<Object, Object> current3A() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(this.current3A));
    }

    public synchronized List<Map<Object, Object>> updates() {
        return new ArrayList<>(this.updates);
    }

    public synchronized void shutdown() {
        this.shutDown = true;
    }

    @Override
    public void close() {
        Runnable release = this.onRelease;
        this.onRelease = null;
        if (release != null) {
            release.run();
        }
    }
}

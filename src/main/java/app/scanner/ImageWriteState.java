/*
 * What the frame writer (ImageWriteCoroutine job 0) needs from the scanner: the rotation source,
 * whether frames are mirrored, where the JPEG goes and where failures go. release ends the work on
 * one frame: the frame is closed, the held bitmap dropped and the analyzer's busy flag cleared so
 * the next frame is taken.
 */
package app.scanner;

import java.util.concurrent.atomic.AtomicBoolean;

import androidx.camera.core.ImageProxy;

import kotlin.jvm.internal.Ref;

public final class ImageWriteState {
    public final RotationInfo rotationInfo;
    public final boolean applyTransform;
    public final FrameSink frameSink;
    public final ErrorCallback errorCallback;

    public ImageWriteState(RotationInfo rotationInfo, boolean applyTransform, FrameSink frameSink, ErrorCallback errorCallback) {
        this.rotationInfo = rotationInfo;
        this.applyTransform = applyTransform;
        this.frameSink = frameSink;
        this.errorCallback = errorCallback;
    }

    public static void release(AtomicBoolean busy, Ref.ObjectRef bitmapRef, ImageProxy imageProxy) {
        try {
            imageProxy.close();
        } finally {
            bitmapRef.element = null;
            busy.set(false);
        }
    }
}

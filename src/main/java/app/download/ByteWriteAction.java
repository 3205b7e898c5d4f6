/*
 * Two-argument callback that turns a file target and a conflict policy into a byte-array export.
 * It reads the storage backend from the FileSaver and wraps a FileExportCoroutine holding the
 * captured bytes in h0_2.c. It then returns what h0_2.h yields for that flow. Mode 0 and every
 * other mode take the same steps.
 */
package app.download;

import camera.flow.h0_2;

import app.export.FileExportCoroutine;
import app.export.FileTarget;
import app.export.StorageBackend;

import com.iamv4g.file_saver_ffi.FileSaver;

import conflict.ConflictPolicy;

import kotlin.jvm.functions.Function2;

import x7.k0_2;

public final class ByteWriteAction implements Function2 {
  public final int mode;
  public final FileSaver saver;
  public final byte[] bytes;

  public ByteWriteAction(FileSaver saver, byte[] bytes, int mode) {
    this.mode = mode;
    this.saver = saver;
    this.bytes = bytes;
  }

  @Override
  public final Object invoke(Object target, Object policy) {
    int mode = this.mode;
    FileSaver saver = this.saver;
    switch (mode) {
      case 0: {
        FileTarget fileTarget = (FileTarget) target;
        ConflictPolicy conflictPolicy = (ConflictPolicy) policy;
        FileSaver.Companion companion = FileSaver.Companion;
        StorageBackend backend = saver.b();
        a8.c_2 flow = h0_2.c(new FileExportCoroutine(null, this.bytes, fileTarget, backend, conflictPolicy));
        e8.f_2 dispatcher = k0_2.a;
        return h0_2.h(flow, e8.e.e);
      }
      default: {
        FileTarget fileTarget = (FileTarget) target;
        ConflictPolicy conflictPolicy = (ConflictPolicy) policy;
        FileSaver.Companion companion = FileSaver.Companion;
        StorageBackend backend = saver.b();
        a8.c_2 flow = h0_2.c(new FileExportCoroutine(null, this.bytes, fileTarget, backend, conflictPolicy));
        e8.f_2 dispatcher = k0_2.a;
        return h0_2.h(flow, e8.e.e);
      }
    }
  }
}
